// Stand-in for the Audience Network ad service (not rebuilt here): an ad that listeners are told about.
package com.facebook.ads;

public interface Ad {
}
