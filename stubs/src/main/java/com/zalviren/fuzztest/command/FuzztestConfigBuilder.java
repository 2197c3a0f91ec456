// Stand-in for the maker's class: the settings an essential-tests run starts from.
package com.zalviren.fuzztest.command;

/**
 * Settings shared by the essential-tests runs of one service; the stand-in engine adds none of
 * its own to the command's properties.
 */
public class FuzztestConfigBuilder {
}
