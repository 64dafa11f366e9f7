/*
 * Integer result codes shared by implementers, where success is positive and every failure code is
 * negative.
 */
package cn.com.calvevan.anhuilvyou.data;

public interface ResultConstants {

    public int RESULT_SUCCESS = 1;
    public int RESULT_FAILURE = -1;
    public int RESULT_TOKEN_EXPIRED = -2;

    public int RESULT_CUSTOM_ERROR_BASE = -800;
    /**
     * Resolves to -801.
     */
    public int RESULT_NOT_SIGNED_IN = RESULT_CUSTOM_ERROR_BASE - 1;

    public int RESULT_NETWORK_ERROR_BASE = -1000;
    /**
     * Resolves to -8000.
     */
    public int RESULT_HTTP_BASE = RESULT_NETWORK_ERROR_BASE - 7000;
    /**
     * Shares -1000 with the network base, so the four exception codes below run from -1001 to
     * -1004.
     */
    public int RESULT_EXCEPTION_BASE = RESULT_NETWORK_ERROR_BASE;
    public int RESULT_CONNECT_TIMEOUT_EXCEPTION = RESULT_EXCEPTION_BASE - 1;
    public int RESULT_CLIENT_PROTOCOL_EXCEPTION = RESULT_EXCEPTION_BASE - 2;
    public int RESULT_IO_EXCEPTION = RESULT_EXCEPTION_BASE - 3;
    public int RESULT_PARSE_EXCEPTION = RESULT_EXCEPTION_BASE - 4;

}
