// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): no ad ever loads or shows.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
