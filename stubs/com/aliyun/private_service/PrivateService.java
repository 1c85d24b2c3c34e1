// Stand-in for Aliyun player's encryption-file loader (com.aliyun.private_service.PrivateService): remembers the
// file given; no decryption is part of this build.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {

    private static String encryptedFilePath;

    public static void initService(Context context, String filePath) {
        encryptedFilePath = filePath;
    }

}
