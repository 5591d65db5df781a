// Stand-in for the Facebook SDK, which can't be had here: only the members the app calls.
package com.facebook;

/** The answer to a Graph request; the app reads only the JSON object handed beside it. */
public class GraphResponse {
}
