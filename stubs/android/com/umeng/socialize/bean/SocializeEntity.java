// Stand-in for the Umeng social SDK's SocializeEntity: handed to callbacks, carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
