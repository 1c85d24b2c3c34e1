// Stand-in for the app's native key decoder (com.example.ctodec.CtoDecrytion, a JNI library not in this build).
// It decodes nothing: the input comes back unchanged.
package com.example.ctodec;

public class CtoDecrytion {

    public String ctoDecKey(String s, int key) {
        return s;
    }
}
