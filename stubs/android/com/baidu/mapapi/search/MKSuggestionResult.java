// Stand-in for the Baidu map SDK's MKSuggestionResult: never produced here.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
