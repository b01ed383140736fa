/*
 * Stand-in for the Facebook Audience Network SDK's Ad: what every ad object handed to a listener
 * offers the project.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
