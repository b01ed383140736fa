/*
 * Stand-in for the Google Mobile Ads SDK's Ad Manager PublisherAdRequest and its Builder: here
 * simply an AdRequest, keeping its network extras bundles (getNetworkExtrasBundle).
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public class PublisherAdRequest extends AdRequest {
    PublisherAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
