// Stand-in for the Baidu map SDK's MKBusLineResult: never produced here.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
