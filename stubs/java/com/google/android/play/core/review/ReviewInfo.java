// Stand-in for the Play in-app review library (not served by any registry here): the flow is requested and launched successfully.
package com.google.android.play.core.review;

public class ReviewInfo {
}
