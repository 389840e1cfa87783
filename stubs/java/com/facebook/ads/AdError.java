// Stand-in for the Audience Network ad service (not rebuilt here): the error a listener is handed.
package com.facebook.ads;

public class AdError {
}
