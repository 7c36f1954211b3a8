/*
 * JUnit test of CookieUtil.buildSuperDomains, checking that a host yields itself and each parent
 * domain down to two labels, shortest first; bar.com yields only itself, and a.foo.bar.com yields
 * three entries.
 */
package com.melnofen.android.core.util;

import java.util.List;

import junit.framework.TestCase;

public class TestDomainUtil extends TestCase{

  public void testSuperdomains() throws Exception {
    List<String> superDomains = CookieUtil.buildSuperDomains("foo.bar.com");
    assertEquals(2, superDomains.size());
    assertEquals("bar.com", superDomains.get(0));
    assertEquals("foo.bar.com", superDomains.get(1));
    
    superDomains = CookieUtil.buildSuperDomains("bar.com");
    assertEquals(1, superDomains.size());
    assertEquals("bar.com", superDomains.get(0));
    
    superDomains = CookieUtil.buildSuperDomains("a.foo.bar.com");
    assertEquals(3, superDomains.size());
    assertEquals("bar.com", superDomains.get(0));
    assertEquals("foo.bar.com", superDomains.get(1));
    assertEquals("a.foo.bar.com", superDomains.get(2));
  }
}
