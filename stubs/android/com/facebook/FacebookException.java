// Stand-in for the Facebook SDK's error type (not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
}
