/*
 * Encrypts text with an RSA public key read from a PEM-style file. getPublicKey reads the file
 * through getKey, strips the BEGIN and END markers, Base64-decodes the body and builds an X.509
 * key with KeyFactory. encrypt uses that key with OAEP (SHA-1) padding and returns one single-line
 * Base64 string per chunk, so a key must be loaded before anything can be encrypted.
 */
package com.renridor.encryption;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA {

    public static List<String> encrypt(String input_message, RSAPublicKey publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // One cipher serves every chunk, because doFinal returns it to its initialized state. OAEP
        // is randomized, so the same text encrypts differently on each call.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA1ANDMGF1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The UTF-8 bytes are split every 200 bytes, under the OAEP plaintext limit, whatever the
        // characters; the receiver joins the decrypted bytes before reading them as text.
        byte[] message = input_message.getBytes("UTF-8");
        List<String> encoded_message_array = new ArrayList<>();

        // A 450-byte message gives offsets 0, 200 and 400, with chunk lengths 200, 200 and
        // min(200, 50) = 50, which makes three strings; an empty message skips the loop and
        // returns an empty list.
        for (int i = 0; i < message.length; i += 200) {
            // Base64.DEFAULT wraps its output with newlines, and stripping them keeps each chunk
            // on a single line.
            String encoded_message = Base64.encodeToString(cipher.doFinal(message, i, Math.min(200, message.length - i)), Base64.DEFAULT).replaceAll("\n", "");
            encoded_message_array.add(encoded_message);
        }
        return encoded_message_array;
    }

    /**
     * readLine drops any line ending, and a "\n" is appended after every line, so the header line
     * always ends in exactly "\n".
     */
    private static String getKey(File file) throws IOException {
        StringBuilder contents = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
            contents.append(line).append("\n");
        }
        reader.close();
        return contents.toString();
    }


    public static RSAPublicKey getPublicKey(File filename) throws IOException, GeneralSecurityException {
        String content = getKey(filename);
        return getPublicKeyFromString(content);
    }

    private static RSAPublicKey getPublicKeyFromString(String key) throws IOException, GeneralSecurityException {
        // The header is removed together with its "\n", which matches only because getKey
        // normalized the line endings; the footer is removed without one.
        String string_publicKey = key.replace("-----BEGIN PUBLIC KEY-----\n", "").replace("-----END PUBLIC KEY-----", "");
        byte[] bytes_publicKey = Base64.decode(string_publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509publicKey = new X509EncodedKeySpec(bytes_publicKey);
        // The bytes must form an X.509 SubjectPublicKeyInfo structure, otherwise generatePublic
        // throws a GeneralSecurityException to the caller.
        return (RSAPublicKey) keyFactory.generatePublic(x509publicKey);
    }

}
