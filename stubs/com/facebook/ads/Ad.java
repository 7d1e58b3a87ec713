// Stand-in for the Facebook Audience Network SDK, which is not served here (see README): an ad.
package com.facebook.ads;

public interface Ad {
}
