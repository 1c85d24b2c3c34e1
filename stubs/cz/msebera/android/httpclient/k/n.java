// Stand-in for cz.msebera.android.httpclient.k.n, the name a shrunk build of httpclient-android gave to
// message.BasicNameValuePair (a request parameter name and value). Hands on to the served httpclient 4.5.8 class.
package cz.msebera.android.httpclient.k;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class n extends BasicNameValuePair {

    public n(String name, String value) {
        super(name, value);
    }
}
