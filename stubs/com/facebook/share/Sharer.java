// Stand-in for the Facebook SDK's sharer type (not the real SDK): its result type.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
