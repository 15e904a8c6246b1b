/*
 * Checks JcifsEngine's NTLM messages against jcifs itself. jcifs parses the engine's Type 1 and
 * answers it with a Type 2 carrying a fixed challenge. The engine's Base64 Type 3 reply is then
 * parsed back to check the user, the domain and a non-empty NT response, and bytes that are no
 * Type 2 message must raise NTLMEngineException.
 */
package com.norravan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngineException;
import org.junit.Test;

public class JcifsEngineTest {

	@Test
	public void type3AnswersTheChallengeForTheUserAndDomain() throws Exception {
		JcifsEngine engine = new JcifsEngine();
		Type1Message type1 = new Type1Message(Base64.decode(engine.generateType1Msg("CORP", "WORKSTATION")));
		// Eight bytes, the size of an NTLM server challenge, fixed so that every run answers the
		// same challenge.
		byte[] challenge = { 1, 2, 3, 4, 5, 6, 7, 8 };
		Type2Message type2 = new Type2Message(type1, challenge, "CORP");

		String answer = engine.generateType3Msg("tester1", "secret", "CORP", "WORKSTATION", Base64.encode(type2.toByteArray()));
		Type3Message type3 = new Type3Message(Base64.decode(answer));

		assertEquals("tester1", type3.getUser());
		assertEquals("CORP", type3.getDomain());
		assertTrue(type3.getNTResponse().length > 0);
	}

	@Test(expected = NTLMEngineException.class)
	public void aChallengeThatIsNoType2MessageIsRefused() throws Exception {
		new JcifsEngine().generateType3Msg("tester1", "secret", "CORP", "WORKSTATION", Base64.encode(new byte[] { 1, 2, 3 }));
	}
}
