/*
 * Supplies Apache HttpClient with NTLM authentication: each newInstance call builds a fresh
 * NTLMScheme over a new JcifsEngine and ignores the passed HttpParams.
 */
package com.norravan.http;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * NTLM {@link AuthScheme} factory.
 *
 */
public class NtlmSchemeFactory implements AuthSchemeFactory {

    public NtlmSchemeFactory() {
        super();
    }

    public AuthScheme newInstance(final HttpParams params) {
        return new NTLMScheme(new JcifsEngine());
    }

}
