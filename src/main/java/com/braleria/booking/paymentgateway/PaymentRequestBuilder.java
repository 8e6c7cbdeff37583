/*
 * Builds one nested JSON request from the price. The card parameters and the tokenization block go
 * into a single CARD payment method, and that method sits in allowedPaymentMethods beside the
 * transaction info. A JSONException from any put turns the whole result into an empty Optional, so
 * callers test for presence instead of catching anything.
 */
package com.braleria.booking.paymentgateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Optional;

/**
 * Builds the Google Pay payment data request (API version 2) for a card payment of the given
 * amount in AED. Empty when the request cannot be built.
 */
public class PaymentRequestBuilder {

    /**
     * The price goes into totalPrice as a whole-number string. For example, 250 becomes "250" with
     * no decimal part.
     */
    public static Optional<JSONObject> getPaymentDataRequest(long price) {
        try {
            JSONObject cardParameters = new JSONObject()
                    .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                    .put("allowedCardNetworks", new JSONArray().put("VISA").put("MASTERCARD"));
            JSONObject tokenization = new JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", new JSONObject()
                            .put("gateway", "example")
                            .put("gatewayMerchantId", "exampleGatewayMerchantId"));
            JSONObject card = new JSONObject()
                    .put("type", "CARD")
                    .put("parameters", cardParameters)
                    .put("tokenizationSpecification", tokenization);
            JSONObject transaction = new JSONObject()
                    .put("totalPrice", String.valueOf(price))
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", "AED");
            // Version 2.0 is set as separate major and minor numbers, with the one card method
            // wrapped in an array.
            return Optional.of(new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", transaction));
        } catch (JSONException e) {
            // JSONException is checked by every put, so a failure at any step gives an empty
            // result rather than a half-built request.
            return Optional.empty();
        }
    }
}
