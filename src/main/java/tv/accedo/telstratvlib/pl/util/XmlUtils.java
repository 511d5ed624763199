/*
 * Parses an audio-device XML document with a pull parser into an AudioDeviceModel. It takes the
 * text of the rtp-address, rtcp-port and current-buffer-delay-us elements and builds the model
 * when the closing audio-device tag is reached. It returns null when no such closing tag is seen
 * before the end or before a parse failure.
 */
package tv.accedo.telstratvlib.pl.util;

import androidx.annotation.Nullable;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.accedo.telstratvlib.pl.common.model.AudioDeviceModel;

public class XmlUtils {

    @Nullable
    public static AudioDeviceModel parseAudioDeviceXml(String input) {
        XmlPullParserFactory parserFactory;

        AudioDeviceModel model = null;

        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = parserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(input));

            int eventType = xmlPullParser.getEventType();

            // These defaults stay in place when an element is missing, and values are not reset
            // between audio-device elements, so a later element inherits them and the last closing
            // tag wins.
            String rtpAddress = "";
            int rtcpPort = 0;
            int currentBufferDelay = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("rtp-address".equals(xmlPullParser.getName())) {
                            rtpAddress = xmlPullParser.nextText();
                        } else if ("rtcp-port".equals(xmlPullParser.getName())) {
                            // A non-numeric value throws NumberFormatException, which is caught
                            // below, so the method returns whatever model was built before that
                            // point.
                            rtcpPort = Integer.valueOf(xmlPullParser.nextText());
                        } else if ("current-buffer-delay-us".equals(xmlPullParser.getName())) {
                            currentBufferDelay = Integer.valueOf(xmlPullParser.nextText());
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("audio-device".equals(xmlPullParser.getName())) {
                            model = new AudioDeviceModel(rtpAddress, rtcpPort, currentBufferDelay);
                        }
                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            String errorLine = "Failed to parse incoming XML with error: " + e.getMessage();
            e.printStackTrace();
        }

        // Null unless a closing audio-device tag was reached.
        return model;
    }

}
