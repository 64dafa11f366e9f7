// Stand-in for the Baidu map SDK's MKTransitRouteResult: never produced here.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
