package net.garnenix.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one ConnectionData per document. Each flag is raised by startElement and
 * lowered by endElement for the element of the same name.
 */
public class ConnectionDataHandler extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================

    private boolean deviceaddress = false;
    private boolean status = false;
    private boolean requested = false;
    private boolean server = false;
    private boolean url = false;
    private boolean streamuri = false;
    private boolean streamscheme = false;
    private ConnectionData mCurrentConnection = null;

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // The first raised flag in this order wins. Text arriving while no flag is raised, such as
        // whitespace between elements, is dropped. A parser may split one text node over several
        // calls, and each call replaces the stored value.
        if (deviceaddress) {
            mCurrentConnection.setDeviceAddress(new String(ch, start, length));
        } else if (status) {
            mCurrentConnection.setState(new String(ch, start, length));
        } else if (server) {
            mCurrentConnection.setServer(new String(ch, start, length));
        } else if (url) {
            mCurrentConnection.setURL(new String(ch, start, length));
        } else if (requested) {
            mCurrentConnection.setRequestTime(new String(ch, start, length));
        } else if (streamuri) {
            mCurrentConnection.setStreamURI(new String(ch, start, length));
        } else if (streamscheme) {
            mCurrentConnection.setStreamScheme(new String(ch, start, length));
        }
    }

    @Override
    public void endDocument()
    {
        // Do nothing for now
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {

        // Matching is on localName, which SAX parsers may leave empty unless they are
        // namespace-aware.
        if (localName.equals("deviceaddress")) {
            this.deviceaddress = false;
        } else if (localName.equals("status")) {
            this.status = false;
        } else if (localName.equals("requested")) {
            this.requested = false;
        } else if (localName.equals("proxy")) {
            this.server = false;
        } else if (localName.equals("url")) {
            this.url = false;
        } else if (localName.equals("streamuri")) {
            this.streamuri = false;
        } else if (localName.equals("streamscheme")) {
            this.streamscheme = false;
        }

    }

    /**
     * Returns null before any parse; after a parse, it returns the object built from the latest
     * document.
     */
    public ConnectionData getData()
    {
        return this.mCurrentConnection;
    }

    @Override
    public void startDocument()
    {
        mCurrentConnection = new ConnectionData();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts)
    {
        if (localName.equals("deviceaddress")) {
            this.deviceaddress = true;
        } else if (localName.equals("status")) {
            this.status = true;
        } else if (localName.equals("requested")) {
            this.requested = true;
        } else if (localName.equals("proxy")) {
            // The proxy element fills the server field; the names differ.
            this.server = true;
        } else if (localName.equals("url")) {
            this.url = true;
        } else if (localName.equals("streamuri")) {
            this.streamuri = true;
        } else if (localName.equals("streamscheme")) {
            this.streamscheme = true;
        }
    }
}
