package com.dradazo.selvanramasamy.bells.bean;

/**
 * Holds one banner of the home screen: its id, image address and name.
 */
public class BannerBean {

    String bannerId;
    String bannerImg;
    String bannerName;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }
}
