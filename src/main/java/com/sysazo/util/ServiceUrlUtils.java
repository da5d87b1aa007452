/*
 * Decides whether a URL's host is one of the listed domains or a subdomain of one.
 */
package com.sysazo.util;

public final class ServiceUrlUtils {
   private static String extractHost(final String url) {
      final int pos = url.indexOf("://");
      // Without a scheme separator the host is empty, which matches no domain.
      if (pos == -1) {
         return "";
      }
      final int hostStart = pos + "://".length();
      int end = url.length();
      for (final char delimiter : new char[] {'/', '?', '#'}) {
         final int index = url.indexOf(delimiter, hostStart);
         if (index != -1 && index < end) {
            end = index;
         }
      }
      String host = url.substring(hostStart, end);
      final int at = host.lastIndexOf('@');
      if (at != -1) {
         host = host.substring(at + 1);
      }
      final int colon = host.lastIndexOf(':');
      if (colon != -1 && colon > host.lastIndexOf(']')) {
         host = host.substring(0, colon);
      }
      return host.toLowerCase(java.util.Locale.ROOT);
   }

   private static final String[] domains = {"service-one.example", "service-two.example", "service-three.example"};

   public static boolean isOwnServiceUrl(final String url) {
      final String host = extractHost(url);
      for (final String domain : domains) {
         // The leading dot keeps a host such as xservice-one.example from matching.
         if (host.equals(domain) || host.endsWith("." + domain)) {
            return true;
         }
      }
      return false;
   }
}
