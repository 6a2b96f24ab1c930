// Stand-in for Facebook link-share content (not the real SDK), made by its Builder. The share dialog stand-in
// reaches no Facebook, so nothing reads the link and quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private ShareLinkContent() {
    }

    public static class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setQuote(String quote) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
