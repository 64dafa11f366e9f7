// Stand-in for the Baidu map SDK's MKWalkingRouteResult: never produced here.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
