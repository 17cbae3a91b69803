// Stand-in for the KT olleh billing SDK's API response (a billing service, not rebuilt here).
package com.kt.olleh.inapp.net;

public class Response
{
	public String mCode;
	public String mReason;
	public String mTr_id;
}
