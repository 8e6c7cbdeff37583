/*
 * Declares a type with no fields and no methods, so its instances carry no state.
 */
package app.model;

public class DocumentTypeBean {
}
