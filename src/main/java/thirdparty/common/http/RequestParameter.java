package thirdparty.common.http;

/**
 * Element type of the parameter list handed to CheckTransactionTask; the callers pass it on
 * without reading any member.
 */
public class RequestParameter {
}
