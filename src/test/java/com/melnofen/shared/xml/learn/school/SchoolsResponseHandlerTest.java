/*
 * Feeds a canned two-school mobileresponse through the handler of the school-list call built for
 * the query "foo". It then checks the SchoolsResponse that DataCallUtil.doParse returns, field by
 * field.
 */
package com.melnofen.shared.xml.learn.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.uiwrapper.SchoolViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(LearnTestRunner.class)
public class SchoolsResponseHandlerTest
{
	@Test
	public void readsEachSchoolOfTheMatchedList() throws Exception
	{
		// The first school carries the known tags plus an unknown colour tag; the second has
		// is_sprint_local false, an empty demo_user and no keep_alive.
		String xml = "<mobileresponse status=\"OK\">"
				+ "<school><id>12</id><name>Foo University</name><b2_url>http://learn.foo.edu/</b2_url>"
				+ "<has_wifi_access>true</has_wifi_access><keep_alive>30</keep_alive><colour>red</colour></school>"
				+ "<school><id>13</id><name>Foo College</name><is_sprint_local>false</is_sprint_local><demo_user></demo_user></school>"
				+ "</mobileresponse>";

		SchoolsResponse response = (SchoolsResponse) DataCallUtil.doParse(
				CallBuilderUtil.getSchoolListCall(RuntimeEnvironment.getApplication(), "foo").getHandler(),
				new ByteArrayInputStream(xml.getBytes("UTF-8")));

		// The query comes from the call, not from the XML, which has no query element.
		assertEquals("foo", response.getQuery());
		List<School> schools = response.getSchools();
		assertEquals(2, schools.size());
		SchoolViewObject first = (SchoolViewObject) schools.get(0);
		assertEquals("12", first.getId());
		assertEquals("Foo University", first.getTitle());
		assertEquals("http://learn.foo.edu/", first.getB2Url());
		assertTrue(first.hasWifiAccess());
		// The first school has no carrier tag, so carrier access reads false.
		assertFalse(first.hasCarrierAccess());
		assertEquals(Integer.valueOf(30), first.getKeepAlive());
		// The unknown colour tag must not reach the school's data table.
		assertFalse(first.getDataTable().containsKey("colour"));

		School second = schools.get(1);
		assertEquals("Foo College", second.getName());
		assertFalse(second.isSprintLocal());
		// An empty demo_user element and a missing keep_alive both read as null.
		assertNull(second.getDemoUser());
		assertNull(second.getKeepAlive());
	}
}
