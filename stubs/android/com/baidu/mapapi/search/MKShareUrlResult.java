// Stand-in for the Baidu map SDK's MKShareUrlResult: never produced here.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
