package com.braleria.booking.unregistered;

import android.content.Context;

import com.braleria.properties.booking.R;

/**
 * Seals the SOAP tunnel of {@link WebServiceUtils#invokeSoapService}: the identity header and the
 * inner operation travel encrypted with {@link AesCipher} (AES-256-CBC, base64), and the server's
 * fnePropertyWSResult comes back sealed the same way. Key and IV are the settings ws_key and ws_iv
 * (res/values/settings.xml). A new AesCipher per call, as one instance must not be shared.
 */
public class EncryptionHelper {

    /** The content of SecuredWebServiceHeader1. */
    public static String buildSoapHeader(String headerXml, String soapAction, Context context) {
        return seal(headerXml, context);
    }

    /** The content of fnePropertyWS: the inner operation element. */
    public static String buildXmlValue(String bodyXml, String soapAction, Context context) {
        return seal(bodyXml, context);
    }

    /** Opens the server's sealed reply with the named IV and key settings (ws_iv, ws_key). */
    public static String encrypt(String text, String ivName, String keyName, String soapAction, Context context) throws Exception {
        return new AesCipher().decrypt(text, context.getString(R.string.ws_key), context.getString(R.string.ws_iv));
    }

    private static String seal(String xml, Context context) {
        try {
            return new AesCipher().encrypt(xml, context.getString(R.string.ws_key), context.getString(R.string.ws_iv));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
