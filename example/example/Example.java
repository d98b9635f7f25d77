package example;

import amf.AmfParameter;
import app.crypto.hmac.HmacConfig;
import app.crypto.hmac.HmacKey;
import app.media.DecoderBase;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import media.chunk.SharedHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import registry.KeyRegistry;

/**
 * A short example: a caller of the library uses a few of its jobs on Robolectric and prints what
 * they return. Run it with: mvn -q -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The three settings keep their own types, one String and two Integers, for
        // parseVideoConfig to read.
        Map<String, Object> call = new HashMap<>();
        call.put("resolution", "720p");
        call.put("bitrate", 2_500_000);
        call.put("fps", 30);
        System.out.println("stream settings: " + DecoderBase.Companion.parseVideoConfig(call));
        System.out.println("gcd(1920, 1080) = " + DecoderBase.Companion.greatestCommonDivisor(1920, 1080));
        System.out.println("7 / 2 rounded half even = "
            + DecoderBase.Companion.divideRounded(7, 2, RoundingMode.HALF_EVEN));
        // The result is an AmfParameter subclass; the line prints its class and its stored value.
        AmfParameter amf = DecoderBase.Companion.createAmfParameter("live");
        System.out.println("AMF parameter: " + amf.getClass().getSimpleName() + " " + amf.getValue());

        // Registration runs before the lookup below, so that check sees whatever registerConfigs
        // added.
        HmacConfig.registerConfigs();
        System.out.println("HMAC key manager registered: " + (KeyRegistry.getKeyManager(HmacKey.class) != null));

        // createCredentialException is static and needs no helper, while the MIME types come from
        // an instance built with 26.
        System.out.println("audio MIME types: " + new SharedHelper(26).getSupportedMimeTypes());
        System.out.println("unknown credential type: "
            + SharedHelper.createCredentialException("OTHER", "no such type").getClass().getSimpleName());
    }
}
