/*
 * Holds the base server address as a single shared constant.
 */
package com.dradazo.selvanramasamy.bells.basic_utilites;

public class UrlPath {

    public final static String HOME_URL = "http://app-server.example:8080/store/";
}
