// Small replacement for the Spotlight library's SpotlightConfig: the app always passes null, so it
// holds nothing.
package com.wooplr.spotlight;

public class SpotlightConfig {
}
