package com.melnofen.shared.xml.central;

public class TCAttributeUtils {

    public static IntermoduleLink getIntermoduleLinkForUrl(String attributeUrl) {
        String urlPayload = attributeUrl.substring(attributeUrl.indexOf("//") + 2);
        String domainPathComponent = getDomainPathComponent(urlPayload);
        String search = getValueForKey(urlPayload, "search");
        String address = getValueForKey(urlPayload, "address");
        String display = getValueForKey(urlPayload, "display");

        // Search falls back to the path, then the address, then the display; in the example,
        // search becomes Cafe.
        if (search == null) {
            if (domainPathComponent != null) {
                search = domainPathComponent;
            }
            else if (address != null) {
                search = address;
            }
            else if (display != null) {
                search = display;
            }
        }

        // Display uses the already filled-in search as its second choice, so it is null only when
        // no source is present; the example gives Cafe.
        if (display == null) {
            if (domainPathComponent != null) {
                display = domainPathComponent;
            }
            else if (search != null) {
                display = search;
            }
            else if (address != null) {
                display = address;
            }
        }

        if (address == null) {
            return new IntermoduleLink(search, display);
        } else {
            return new IntermoduleLink(search, address, display);
        }
    }

    private static String getDomainPathComponent(String urlPayload) {
        String component;
        // Returns null when the payload starts with ?. Otherwise it returns the text before the
        // first ?, or the whole payload when there is no query.
        if (!urlPayload.startsWith("?")) {
            int eqOrQuestion = urlPayload.indexOf('?');
            if (eqOrQuestion < 0) {
                component = urlPayload;
            }
            else {
                component = urlPayload.substring(0, eqOrQuestion);
            }
        }
        else {
            component = null;
        }

        return component;
    }

    private static String getValueForKey(String urlPayload, String key) {
        // Tries ?key= first, then &key=. For payload x?a=1&search=pz&b=2 and key search, keyIndex
        // is 5, eqIndex 12 at the =, and the value runs to the & at 15, giving pz. Values are not
        // URL-decoded.
        int keyIndex = urlPayload.indexOf("?" + key + "=");
        if (keyIndex < 0) {
            keyIndex = urlPayload.indexOf("&" + key + "=");
        }
        String value;
        if (keyIndex >= 0) {
            int eqIndex = keyIndex + 1 + key.length();
            int ampIndex = urlPayload.indexOf('&', eqIndex);

            if (ampIndex < 0) {
                value = urlPayload.substring(eqIndex + 1);
            }
            else {
                value = urlPayload.substring(eqIndex + 1, ampIndex);
            }
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * Immutable result holder; address is null when built with two arguments.
     */
    public static class IntermoduleLink {
        private final String search;
        private final String address;
        private final String display;

        public IntermoduleLink(String search, String display) {
            this.search = search;
            this.address = null;
            this.display = display;
        }

        public IntermoduleLink(String search, String address, String display) {
            this.search = search;
            this.address = address;
            this.display = display;
        }

        public String getSearch() {
            return search;
        }

        public String getAddress() {
            return address;
        }

        public String getDisplay() {
            return display;
        }
    }

}
