// Stand-in for the Baidu map SDK's MKAddrInfo: never produced here.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
