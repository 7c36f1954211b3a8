/*
 * Feeds each Central module parser a small hand-written XML or plist feed and checks the objects
 * it builds. Most handlers go through parse, which encodes the string as UTF-8 and returns
 * whatever DataCallUtil.doParse returns. The three plist handlers go through
 * DataCallUtil.justParse instead, and their result is read back from the handler. Each handler is
 * built with the factories of the model classes it creates, and the four that take a time zone get
 * ZONE. Assertions mostly join several getters into one string, so one comparison covers many
 * fields and their order.
 */
package com.melnofen.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.shared.util.LatLon;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.central.TCAttribute;
import com.melnofen.shared.xml.central.TCAttributeGroup;
import com.melnofen.shared.xml.central.TCCategory;
import com.melnofen.shared.xml.central.TCCategoryResponse;
import com.melnofen.shared.xml.central.TCCategoryResponseHandler;
import com.melnofen.shared.xml.central.athletics.AInfoHandler;
import com.melnofen.shared.xml.central.athletics.AInfoResponse;
import com.melnofen.shared.xml.central.athletics.ASportPlistHandler;
import com.melnofen.shared.xml.central.athletics.Event;
import com.melnofen.shared.xml.central.athletics.EventInfoResponse;
import com.melnofen.shared.xml.central.athletics.News;
import com.melnofen.shared.xml.central.athletics.Score;
import com.melnofen.shared.xml.central.athletics.Sport;
import com.melnofen.shared.xml.central.athletics.SportListResponse;
import com.melnofen.shared.xml.central.athletics.SportListResponseHandler;
import com.melnofen.shared.xml.central.athletics.Team;
import com.melnofen.shared.xml.central.courses.COCourse;
import com.melnofen.shared.xml.central.courses.COCourseDetail;
import com.melnofen.shared.xml.central.courses.COCourseResponse;
import com.melnofen.shared.xml.central.courses.COCourseResponseHandler;
import com.melnofen.shared.xml.central.emergency.EmergencyListResponseHandler;
import com.melnofen.shared.xml.central.emergency.EmergencyNumber;
import com.melnofen.shared.xml.central.events.EVCalendar;
import com.melnofen.shared.xml.central.events.EVCalendarResponse;
import com.melnofen.shared.xml.central.events.EVCalendarResponseHandler;
import com.melnofen.shared.xml.central.events.EVCategory;
import com.melnofen.shared.xml.central.events.EVCategoryResponse;
import com.melnofen.shared.xml.central.events.EVCategoryResponseHandler;
import com.melnofen.shared.xml.central.events.EVEvent;
import com.melnofen.shared.xml.central.events.EVEventDetail;
import com.melnofen.shared.xml.central.events.EVEventResponse;
import com.melnofen.shared.xml.central.events.EVEventResponseHandler;
import com.melnofen.shared.xml.central.events.EventDetailResponse;
import com.melnofen.shared.xml.central.events.EventDetailResponseHandler;
import com.melnofen.shared.xml.central.library.LibraryItem;
import com.melnofen.shared.xml.central.library.LibraryItemResponse;
import com.melnofen.shared.xml.central.library.LibraryItemResponseHandler;
import com.melnofen.shared.xml.central.library.LibrarySearchOption;
import com.melnofen.shared.xml.central.library.LibrarySearchOptionResponse;
import com.melnofen.shared.xml.central.library.LibrarySearchOptionsResponseHandler;
import com.melnofen.shared.xml.central.maps.GenericZoomLevel;
import com.melnofen.shared.xml.central.maps.GeometryPointSet;
import com.melnofen.shared.xml.central.maps.MapConfiguration;
import com.melnofen.shared.xml.central.maps.MapPlistHandler;
import com.melnofen.shared.xml.central.maps.SchoolMapConfig;
import com.melnofen.shared.xml.central.maps.ZoomPlistHandler;
import com.melnofen.shared.xml.central.maps.ZoomPlistResult;
import com.melnofen.shared.xml.central.maps.portal.MPGrid;
import com.melnofen.shared.xml.central.maps.portal.MPMap;
import com.melnofen.shared.xml.central.maps.portal.MPMapResponse;
import com.melnofen.shared.xml.central.maps.portal.MPMapResponseHandler;
import com.melnofen.shared.xml.central.maps.portal.MPBounds;
import com.melnofen.shared.xml.central.maps.portal.MPCustomMapParameters;
import com.melnofen.shared.xml.central.maps.portal.MPInitialBounds;
import com.melnofen.shared.xml.central.maps.portal.MPMapTrainingParameters;
import com.melnofen.shared.xml.central.maps.portal.MPSize;
import com.melnofen.shared.xml.central.maps.tours.TRPoint;
import com.melnofen.shared.xml.central.maps.tours.TRTour;
import com.melnofen.shared.xml.central.maps.tours.ToursListHandler;
import com.melnofen.shared.xml.central.maps.tours.ToursListResponse;
import com.melnofen.shared.xml.central.maps.tours.ToursPointsHandler;
import com.melnofen.shared.xml.central.maps.tours.ToursPointsResponse;
import com.melnofen.shared.xml.central.maps.transit.MPTransitRoute;
import com.melnofen.shared.xml.central.maps.transit.MPTransitStop;
import com.melnofen.shared.xml.central.maps.transit.TransitRouteHandler;
import com.melnofen.shared.xml.central.maps.transit.TransitRouteResponse;
import com.melnofen.shared.xml.central.maps.transit.TransitSearchHandler;
import com.melnofen.shared.xml.central.maps.transit.TransitSearchResponse;
import com.melnofen.shared.xml.central.maps.transit.TransitStopsHandler;
import com.melnofen.shared.xml.central.maps.transit.TransitStopsResponse;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitDirection;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitFailure;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitPosition;
import com.melnofen.shared.xml.central.maps.transit.search.MPTransitService;
import com.melnofen.shared.xml.central.maps.transit.search.TransitSearchData;
import com.melnofen.shared.xml.central.news.Article;
import com.melnofen.shared.xml.central.news.ArticleHandlerResponse;
import com.melnofen.shared.xml.central.news.NArticleHandler;
import com.melnofen.shared.xml.central.photos.Photo;
import com.melnofen.shared.xml.central.photos.PhotoCategory;
import com.melnofen.shared.xml.central.photos.PhotoCategoryResponse;
import com.melnofen.shared.xml.central.photos.PhotoCategoryResponseHandler;
import com.melnofen.shared.xml.central.photos.PhotoSet;
import com.melnofen.shared.xml.central.photos.PhotosResponse;
import com.melnofen.shared.xml.central.photos.PhotosResponseHandler;
import com.melnofen.shared.xml.central.places.PlacesPreview;
import com.melnofen.shared.xml.central.places.PlacesPreviewResponse;
import com.melnofen.shared.xml.central.places.PlacesPreviewResponseHandler;
import com.melnofen.shared.xml.central.utils.PlistResultInterface;
import com.melnofen.shared.xml.central.video.VideoCategory;
import com.melnofen.shared.xml.central.video.VideoCategoryResponse;
import com.melnofen.shared.xml.central.video.VideoCategoryResponseHandler;
import com.melnofen.shared.xml.central.video.VideoDetail;
import com.melnofen.shared.xml.central.video.VideoDetailResponse;
import com.melnofen.shared.xml.central.video.VideoDetailResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

/** The Central feed parsers: each handler on a small feed of its module, read as the app reads a response. */
@RunWith(LearnTestRunner.class)
public class CentralFeedsTest
{
	/**
	 * Passed to AInfoHandler, EVEventResponseHandler, NArticleHandler and
	 * VideoDetailResponseHandler; a fixed zone keeps their results the same whatever the default
	 * zone of the machine running the tests.
	 */
	private static final TimeZone ZONE = TimeZone.getTimeZone("America/Chicago");

	@Test
	public void categoriesEventDetailsAndEmergencyNumbers() throws Exception
	{
		// Football sits in the children tag of Sports, and Arts has no children tag, so the three
		// categories cover nesting, an empty tag and a missing one.
		TCCategoryResponse categories = (TCCategoryResponse) parse(new TCCategoryResponseHandler(TCCategory.getFactory()),
				"<response><TCCategory><name>Sports</name><id>1</id><category_id>c1</category_id><badge>3</badge>"
				+ "<children><TCCategory><name>Football</name><id>2</id><children/></TCCategory></children></TCCategory>"
				+ "<TCCategory><name>Arts</name><id>3</id></TCCategory></response>");
		TCCategory sports = (TCCategory) categories.getCategories().get(0);
		TCCategory football = (TCCategory) sports.getChildren().get(0);
		// Only top-level elements are in getCategories: Football, nested under Sports, is absent,
		// and each category prints as its name.
		assertEquals("[Sports, Arts]", categories.getCategories().toString());
		// id, category_id and badge are each read from their own tag, and the children list prints
		// its names as the top-level list does.
		assertEquals("1 c1 3 [Football]", sports.getId() + " " + sports.getCategoryId() + " " + sports.getBadge() + " " + sports.getChildren());
		// An empty children tag sets this flag; Arts, which has no children tag at all, leaves it
		// false on the next line.
		assertTrue(football.hasEmptyChildrenTag());
		assertFalse(((TCCategory) categories.getCategories().get(1)).hasEmptyChildrenTag());

		// a phone attribute (type 3) takes its value as its url; the Description attribute is the detail's description
		EventDetailResponse detail = (EventDetailResponse) parse(
				new EventDetailResponseHandler(TCAttribute.getFactory(), TCAttributeGroup.getFactory()),
				"<response><TCAttributeGroup><name>Details</name>"
				+ "<TCAttribute><label>Description</label><value>Bring a scarf</value></TCAttribute>"
				+ "<TCAttribute><label>Phone</label><value>555-0123</value><type>3</type></TCAttribute>"
				+ "<TCAttribute><label>Tickets</label><value>Online</value><URL>https://tickets.example/</URL></TCAttribute>"
				+ "</TCAttributeGroup></response>");
		// The Description attribute's value surfaces as the detail's description but also stays in
		// the list, so Phone is still at index 1 and Tickets at 2.
		assertEquals("Bring a scarf", detail.getDescription());
		// The Phone element has no URL tag, so this url can only have come from its value.
		assertEquals("555-0123", ((TCAttribute) detail.getAttributes().get(1)).getUrl());
		// a secure web link is a link as a plain one is
		assertTrue(((TCAttribute) detail.getAttributes().get(2)).isLinked());

		// This handler returns a plain list of numbers rather than a response object, hence the
		// cast to List.
		List<?> numbers = (List<?>) parse(new EmergencyListResponseHandler(EmergencyNumber.getFactory()),
				"<response><TCAttribute><label>Campus police</label><value>555-0911</value><URL>tcphone://5550911</URL></TCAttribute>"
				+ "<TCAttribute><label>Health center</label><value>555-0922</value></TCAttribute></response>");
		EmergencyNumber police = (EmergencyNumber) numbers.get(0);
		assertEquals(2, numbers.size());
		// label, value and URL map to label, number and url; the given URL is kept as written,
		// with its tcphone scheme.
		assertEquals("Campus police 555-0911 tcphone://5550911", police.getLabel() + " " + police.getNumber() + " " + police.getUrl());
	}

	@Test
	public void athletics() throws Exception
	{
		// Teams nest inside their sport element, while hash is a sibling of the sports and is read
		// from the response.
		SportListResponse sports = (SportListResponse) parse(new SportListResponseHandler(Sport.getFactory(), Team.getFactory()),
				"<response><hash>h42</hash><MASport><name>Basketball</name><type>team</type>"
				+ "<MATeam><code>MBB</code><name>Men</name></MATeam><MATeam><code>WBB</code><name>Women</name></MATeam>"
				+ "</MASport></response>");
		Sport basketball = (Sport) sports.getResult().get(0);
		// type is a public field, read directly, while the name comes through getSportName.
		assertEquals("h42 Basketball team", sports.getHashValue() + " " + basketball.getSportName() + " " + basketball.type);
		// Team's toString spells out code and name, so the teams' order as in the feed is checked
		// too.
		assertEquals("[Team{code='MBB', name='Men'}, Team{code='WBB', name='Women'}]", basketball.getTeams().toString());

		// The same Sport and Team factories serve the plist form, an array of dicts whose keys
		// name the fields.
		ASportPlistHandler plist = new ASportPlistHandler(Sport.getFactory(), Team.getFactory());
		// The return value is not used here; the parsed result is read back from the handler
		// below.
		DataCallUtil.justParse(plist, stream("<plist><array><dict><key>type</key><string>team</string>"
				+ "<key>sport</key><string>Soccer</string><key>teams</key><array>"
				+ "<dict><key>code</key><string>MSO</string><key>name</key><string>Men</string></dict></array></dict></array></plist>"));
		// The result is reached through the handler's plist result object, then its list, then the
		// first sport.
		Sport soccer = (Sport) ((List<?>) ((PlistResultInterface) plist.getPlistResultObject()).getPllistResult()).get(0);
		// The plist keys sport and teams land in the public fields name and teams.
		assertEquals("Soccer team [Team{code='MSO', name='Men'}]", soccer.name + " " + soccer.type + " " + soccer.teams);

		// a score's W/L/T is its result; an event is a home game when H
		List<?> scores = info(AInfoHandler.SCORES_REQUEST, "<MAScore><title>vs Lakeside</title><homeScore>3</homeScore>"
				+ "<awayScore>1</awayScore><winLoss>W</winLoss></MAScore><MAScore><title>at Harbor</title><winLoss>T</winLoss></MAScore>");
		// A full score joins title, home-away goals, 3-1, and the WIN constant that W maps to.
		assertEquals("vs Lakeside 3-1 " + Score.WIN, scoreLine((Score) scores.get(0)));
		// The second score has no goals at all, only a result, and T maps to TIE.
		assertEquals(Score.TIE, ((Score) scores.get(1)).winLoss);
		List<?> events = info(AInfoHandler.EVENTS_REQUEST, "<MAEvent><title>vs Coastal</title><location>Field 2</location>"
				+ "<date>2012-10-06</date><homeVisitor>H</homeVisitor><time_tba>true</time_tba><tv>Channel 4</tv></MAEvent>");
		// info has already asserted that this request gave an EventInfoResponse.
		Event game = (Event) events.get(0);
		// time_tba true sets only the time flag; with a date tag present the date is not TBA.
		assertTrue(game.isHomeGame && game.isTimeTBA() && !game.isDateTBA());
		// The parsed date keeps its original text in _date, and the tv tag is read through getTV.
		assertEquals("Field 2 2012-10-06 Channel 4", game.location + " " + game.date._date + " " + game.getTV());
		// The news request yields News items whose link tag becomes the article URL.
		News news = (News) info(AInfoHandler.NEWS_REQUEST, "<MANews><title>Season opens</title><link>http://sports.example/1</link></MANews>").get(0);
		assertEquals("Season opens http://sports.example/1", news.title + " " + news.getNewsArticleURL());
	}

	@Test
	public void courseCatalog() throws Exception
	{
		// Three factories: one for the course, one for its detail, and one for the attributes
		// inside terms and enrollment.
		COCourseResponse response = (COCourseResponse) parse(
				new COCourseResponseHandler(COCourse.getFactory(), COCourseDetail.getFactory(), TCAttribute.getFactory()),
				"<response><COCourse><name>Intro Biology</name><number>BIO-101</number><courseId>c101</courseId>"
				+ "<parentID>bio</parentID><display_name>BIO-101 Intro Biology</display_name><COCourseDetail><terms>"
				+ "<TCAttribute><label>Fall 2012</label><value>Section 1</value><children>"
				+ "<TCAttribute><label>Time</label><value>MWF 9:00</value></TCAttribute></children></TCAttribute>"
				+ "</terms><enrollment><TCAttribute><label>Seats</label><value>12</value></TCAttribute></enrollment>"
				+ "</COCourseDetail></COCourse></response>");
		COCourse course = (COCourse) response.getCourses().get(0);
		// Each tag maps to its own getter, parentID included, and display_name is kept whole
		// rather than built from number and name.
		assertEquals("Intro Biology BIO-101 c101 bio BIO-101 Intro Biology", course.getName() + " " + course.getNumber() + " "
				+ course.getCourseId() + " " + course.getParentId() + " " + course.getDisplayName());
		// Terms hold attributes, and an attribute's nested attributes sit in its own children tag.
		TCAttribute term = (TCAttribute) course.getCourseDetail().getTerms().get(0);
		// Only the one term counts: its nested Time child and the Seats attribute under enrollment
		// are not added to the terms.
		assertEquals(1, course.getCourseDetail().getTerms().size());
		// A term's children print as their values, not their labels.
		assertEquals("Fall 2012 Section 1 [MWF 9:00]", term.getLabel() + " " + term.getValue() + " " + term.getChildren());
	}

	@Test
	public void eventCalendarsCategoriesAndEvents() throws Exception
	{
		// categories take a colour code each, shared with their subcategories and their events
		EVCalendarResponse calendars = (EVCalendarResponse) parse(
				new EVCalendarResponseHandler(EVCalendar.getFactory(), EVCategory.getFactory()),
				"<response><initialDate>2012-09-01</initialDate><EVCalendar><name>Campus events</name>"
				+ "<categoriesToHide><categoriesToHid>Staff</categoriesToHid></categoriesToHide>"
				+ "<EVCategory><id>10</id><name>Athletics</name><EVCategory><id>11</id><name>Homecoming</name></EVCategory></EVCategory>"
				+ "<EVCategory><id>20</id><name>Theatre</name></EVCategory></EVCalendar></response>");
		// The calendar's categories nest as the feed nests them: Homecoming is reached through
		// Athletics, Theatre is the second top-level category.
		EVCalendar calendar = (EVCalendar) calendars.getCalendars().get(0);
		EVCategory athletics = (EVCategory) calendar.getCategories().get(0);
		EVCategory homecoming = (EVCategory) athletics.getChildren().get(0);
		EVCategory theatre = (EVCategory) calendar.getCategories().get(1);
		// initialDate is kept as a string, and categoriesToHide collects the text of its inner
		// elements.
		assertEquals("2012-09-01 Campus events [Staff]", calendars.getInitialDateString() + " " + calendar.getName() + " "
				+ calendar.getCategoriesToHide());
		// A feed with one EVCalendar element counts as a single calendar.
		assertTrue(calendars.isOnlyOneCalendar());
		// Only equality of colour codes is checked, never a colour's value.
		assertEquals(athletics.getColorCode(), homecoming.getColorCode());
		assertTrue(theatre.getColorCode() != athletics.getColorCode());

		// This handler takes no factory; it gathers days both per category id and in one combined
		// set.
		EVCategoryResponse days = (EVCategoryResponse) parse(new EVCategoryResponseHandler(),
				"<response><EVCategory><id>10</id><days><day>3</day><day>17</day></days></EVCategory>"
				+ "<EVCategory><id>20</id><days><day>17</day></days></EVCategory></response>");
		// contains checks presence only, so day 17, listed under both categories, passes whether
		// it is kept once or twice.
		assertTrue(days.getDays().contains(3) && days.getDays().contains(17));
		// Category 20's days hold only its own day: day 3, listed under category 10, is not mixed
		// in.
		assertTrue(days.getDaysByCategory("20").contains(17) && !days.getDaysByCategory("20").contains(3));

		// the detail's fields become attributes: a place, a phone and an e-mail are linked, "TBA" is not, location 0 is left out
		EVEventResponse events = (EVEventResponse) parse(new EVEventResponseHandler(EVEvent.getFactory(), EVCategory.getFactory(),
				EVEventDetail.getFactory(), TCAttribute.getFactory(), ZONE),
				"<response><EVEvent><id>e1</id><title>Homecoming game</title><start_date>2012-10-06 13:00</start_date>"
				+ "<allday>false</allday><linkLocation>true</linkLocation><location_address>Stadium</location_address>"
				+ "<EVCategory><id>11</id><name>Homecoming</name></EVCategory><EVEventDetail><cost>TBA</cost>"
				+ "<contact_name>Pat Lee</contact_name><contact_phone>555-0123</contact_phone>"
				+ "<contact_email>pat@msu.example</contact_email><description>Bring a scarf</description>"
				+ "<location_id>0</location_id></EVEventDetail></EVEvent></response>");
		// The event names category 11, the same id as Homecoming in the calendar feed parsed
		// above.
		EVEvent game = (EVEvent) events.getEvents().get(0);
		assertEquals("Homecoming game Stadium", game.getTitle() + " " + game.getLocation());
		// Though parsed by a separate handler, the event gets the same colour code as the
		// Homecoming category with its id.
		assertEquals(homecoming.getColorCode(), game.getColorCode());
		// Filtering by category id 11 gives the full list here because the only event belongs to
		// that category.
		assertEquals(events.getEvents(), events.getEvents("11"));
		// The event detail is read from the response, not from the event.
		assertEquals("pat@msu.example", events.getEventDetail().getContactEmail());
		StringBuilder attributes = new StringBuilder();
		// Each attribute is rendered as label=linkType, in the list's order, and each pair ends
		// with a space.
		for (Object attribute : events.getEventDetailAttributeList())
		{
			attributes.append(((TCAttribute) attribute).getLabel()).append('=').append(((TCAttribute) attribute).getLinkType()).append(' ');
		}
		// One location entry comes from location_address with linkLocation true, and location_id 0
		// adds none; the place, phone and e-mail get nonzero types, while the TBA cost, contact
		// name and description get 0.
		assertEquals("location=6 cost=0 contact=0 phone=3 email=13 description=0 ", attributes.toString());
	}

	@Test
	public void librarySearch() throws Exception
	{
		// The paging values sit inside the first item, yet they are read from the response.
		LibraryItemResponse items = (LibraryItemResponse) parse(new LibraryItemResponseHandler(LibraryItem.getFactory()),
				"<response><LBItem><title>Cell biology</title><isbn>0023871504</isbn><type>Book</type><item_id>2593041</item_id>"
				+ "<availableString>2 Available</availableString><author>Sample, Alex</author><edition>2d ed</edition>"
				+ "<edition>3d ed</edition><total_results>2</total_results><has_more_pages>true</has_more_pages>"
				+ "<start_index>1</start_index><page_size>1</page_size></LBItem>"
				+ "<LBItem><title>Cell biology (video)</title><type>Video</type></LBItem></response>");
		LibraryItem book = (LibraryItem) items.getSearchItems().get(0);
		// Start index 1, total 2, page size 1 and more pages true come back from those tags in the
		// first item.
		assertEquals("1 2 1 true", items.getStartIndex() + " " + items.getTotalResults() + " " + items.getPageSize() + " " + items.hasMorePages());
		// The item prints as its title, and the two edition tags are joined with a comma and a
		// space.
		assertEquals("Cell biology [Sample, Alex] 2d ed, 3d ed", book + " " + book.getAuthors() + " " + book.getAllEditions());
		// The first item has an availability string and type Book, and it shows availability,
		// counts as available and is not a video.
		assertTrue(book.showAvailability() && book.isAvailable() && !book.isVideo());
		// each item starts afresh
		assertEquals("[]", ((LibraryItem) items.getSearchItems().get(1)).getAuthors().toString());

		// Search options are value elements inside options, each one with a label and a context.
		LibrarySearchOptionResponse options = (LibrarySearchOptionResponse) parse(
				new LibrarySearchOptionsResponseHandler(LibrarySearchOption.getFactory()),
				"<response><options><value><label>Keyword anywhere</label><context>0</context></value>"
				+ "<value><label>Title</label><context>1</context></value></options></response>");
		LibrarySearchOption title = (LibrarySearchOption) options.getResponse().get(1);
		// Both value elements become options, so the size is 2, and the second keeps its label and
		// context.
		assertEquals("2 Title 1", options.getResponse().size() + " " + title.getLabel() + " " + title.getContext());
	}

	@Test
	public void mapsToursAndTransit() throws Exception
	{
		// A campus configuration plist; its parsed result is read back from the handler below.
		MapPlistHandler campuses = new MapPlistHandler(MapConfiguration.getFactory());
		StringBuilder bounds = new StringBuilder();
		// These bound and projection keys each get the string 1, and none of them is asserted.
		for (String key : new String[] {"LAT_OF_BOTTOM_MAP", "LON_OF_LEFT_MAP", "LON_OF_RIGHT_MAP", "LAT_OF_TOP_MAP", "X_FACTOR",
				"LONG1", "X1", "R_FACTOR", "INITIAL_LONGITUDE", "INITIAL_SCALE", "MIN_SCALE", "MAP_HEIGHT", "MAP_WIDTH"})
		{
			bounds.append("<key>").append(key).append("</key><string>1</string>");
		}
		// grids is a dict keyed by zoom level, here level 1, and a plugins array listing tours
		// turns isToursAvailable on.
		DataCallUtil.justParse(campuses, stream("<plist><array><dict><key>id</key><string>main</string>"
				+ "<key>name</key><string>Main campus</string><key>INITIAL_LATITUDE</key><string>41.5</string>" + bounds
				+ "<key>plugins</key><array><string>tours</string></array><key>grids</key><dict><key>1</key><dict>"
				+ "<key>actual_rows</key><integer>2</integer><key>actual_cols</key><integer>3</integer>"
				+ "<key>height</key><integer>512</integer><key>width</key><integer>768</integer>"
				+ "<key>tile_size</key><integer>256</integer><key>tileName</key><string>z1_</string></dict></dict></dict></array></plist>"));
		// Campuses are looked up by their id key, main, not by their name.
		ZoomPlistResult result = (ZoomPlistResult) campuses.getResult();
		MapConfiguration main = (MapConfiguration) result.getCampusConfig("main");
		// The grid under key 1 becomes the first zoom level, index 0.
		GenericZoomLevel zoom = main.getZoomLevels()[0];
		assertEquals("Main campus 41.5 true true", main.getName() + " " + main.getInitialLatitude() + " "
				+ main.isToursAvailable() + " " + main.isAllowSearch());
		// actual_rows and actual_cols go to nTiles height and width, 2x3; height and width go to
		// mapSize, printed width first as 768x512; then tile size 256 and prefix z1_.
		assertEquals("2x3 768x512 256 z1_", zoom.nTiles.height + "x" + zoom.nTiles.width + " " + zoom.mapSize.width + "x"
				+ zoom.mapSize.height + " " + zoom.tileSize + " " + zoom.filenamePrefix);

		// The lambda factory builds each zoom level from the config passed to it as data, here the
		// main campus parsed above.
		ZoomPlistHandler zooms = new ZoomPlistHandler(main, data -> new GenericZoomLevel((SchoolMapConfig) data));
		DataCallUtil.justParse(zooms, stream("<plist><array><dict><key>rows</key><integer>4</integer><key>cols</key>"
				+ "<integer>5</integer><key>size</key><integer>128</integer></dict></array></plist>"));
		GenericZoomLevel level = (GenericZoomLevel) ((List<?>) ((ZoomPlistResult) zooms.getPlistResultObject()).getPllistResult()).get(0);
		// rows 4 and cols 5 become nTiles 4x5, and size 128 becomes the tile size.
		assertEquals("4x5 128", level.nTiles.height + "x" + level.nTiles.width + " " + level.tileSize);

		// The portal handler takes one factory for every nested element kind: map, initial bounds,
		// bounds, custom parameters, training parameters, size and grid.
		MPMapResponse portal = (MPMapResponse) parse(new MPMapResponseHandler(MPMap.getFactory(), MPInitialBounds.getFactory(),
				MPBounds.getFactory(), MPCustomMapParameters.getFactory(), MPMapTrainingParameters.getFactory(), MPSize.getFactory(),
				MPGrid.getFactory()),
				"<response><MPMap><id>7</id><name>North</name><type>custom</type><minScale>0.5</minScale>"
				+ "<MPInitialBounds><lat>41.5</lat><lng>-87.6</lng><scale>2</scale></MPInitialBounds>"
				+ "<MPBounds><latNorth>42</latNorth><lngEast>-87</lngEast><latSouth>41</latSouth><lngWest>-88</lngWest></MPBounds>"
				+ "<MPCustomMapParameters><MPMapTrainingParameters><xFactor>1.5</xFactor></MPMapTrainingParameters>"
				+ "<MPSize><width>800</width><height>600</height></MPSize><grids><MPGrid><scale>1</scale><rows>2</rows>"
				+ "<tileWebServiceURL>http://tiles.example/</tileWebServiceURL></MPGrid></grids></MPCustomMapParameters>"
				+ "</MPMap></response>");
		// Portal maps are looked up by name, North, unlike the plist campuses above, which are
		// looked up by id.
		MPMap north = portal.getCampusConfig("North");
		MPCustomMapParameters custom = north.getCustomMapParameters();
		MPGrid grid = (MPGrid) custom.getGrids().get(0);
		// lngWest -88 prints as -88.0, so longitudes are read as floating-point numbers, and
		// latitude comes from the initial bounds' lat tag.
		assertEquals("7 custom 0.5 41.5 -88.0", north.getId() + " " + north.getType() + " " + north.getMinScale() + " "
				+ north.getInitialBounds().getLatitude() + " " + north.getBounds().getLongitudeWest());
		// The training parameters, size and grids all nest inside MPCustomMapParameters, the grids
		// inside their own grids tag.
		assertEquals("1.5 800x600 2 http://tiles.example/", custom.getTrainingParameters().getXFactor() + " "
				+ custom.getSize().getWidth() + "x" + custom.getSize().getHeight() + " " + grid.getRows() + " " + grid.getTileWebServiceURL());

		ToursListResponse tours = (ToursListResponse) parse(new ToursListHandler(TRTour.getFactory()),
				"<response><TRTour><id>t1</id><name>Old campus</name><description>Ten stops</description></TRTour></response>");
		// A tour's id and name come from its tags, and getID returns the id string as given.
		assertEquals("t1 Old campus", ((TRTour) tours.getResponse().get(0)).getID() + " " + ((TRTour) tours.getResponse().get(0)).getName());
		// In a geometry string, a colon separates points within a line and a bar separates lines;
		// each point is written longitude first, then latitude.
		ToursPointsResponse points = (ToursPointsResponse) parse(new ToursPointsHandler(TRTour.getFactory(), TRPoint.getFactory()),
				"<response><TRTour><id>t1</id><geometry>-87.6,41.5:-87.7,41.6|-87.8,41.7</geometry>"
				+ "<points><TRPoint><id>p1</id><name>Gate</name><lat>41.5</lat><lon>-87.6</lon>"
				+ "<audio>http://tours.example/gate.mp3</audio></TRPoint></points></TRTour></response>");
		TRTour tour = (TRTour) points.getResponse().get(0);
		TRPoint gate = (TRPoint) tour.getPoints().get(0);
		// The part before the bar gives the first set: longitude -87.6 and latitude 41.5 print as
		// 41.5 -87.6, latitude first, then 41.6 -87.7.
		assertEquals("[41.5 -87.6, 41.6 -87.7]", points(tour.getGeometry().get(0)));
		// The single point after the bar makes a second set, so there are two.
		assertEquals(2, tour.getGeometry().size());
		// A tour point keeps its name, coordinates and audio tag, read through getAudioURL.
		assertEquals("Gate 41.5 -87.6 http://tours.example/gate.mp3", gate.getName() + " " + gate.getLat() + " " + gate.getLon()
				+ " " + gate.getAudioURL());

		TransitRouteResponse routes = (TransitRouteResponse) parse(new TransitRouteHandler(MPTransitRoute.getFactory()),
				"<response><MPTransitRoute><id>3</id><name>Blue line</name><color>0000ff</color>"
				+ "<geometry>-87.6,41.5:-87.7,41.6</geometry></MPTransitRoute></response>");
		MPTransitRoute blue = (MPTransitRoute) routes.getResponse().get(0);
		// The colour 0000ff prints as 255, so the hex text is read as an integer, and route
		// geometry is parsed as tour geometry is.
		assertEquals("3 Blue line 255 [41.5 -87.6, 41.6 -87.7]", blue.getID() + " " + blue.getName() + " " + blue.getColor() + " "
				+ points(blue.getGeometry().get(0)));
		TransitStopsResponse stops = (TransitStopsResponse) parse(new TransitStopsHandler(MPTransitStop.getFactory()),
				"<response><MPTransitStop><id>12</id><name>Library</name><lat>41.5</lat><lon>-87.6</lon></MPTransitStop></response>");
		// A stop's id, name, lat and lon are read from their own tags.
		assertEquals("12 Library 41.5 -87.6", stop((MPTransitStop) stops.getResponse().get(0)));

		// The search handler takes six factories, one per kind of element a search response can
		// hold.
		TransitSearchResponse search = (TransitSearchResponse) parse(new TransitSearchHandler(MPTransitFailure.getFactory(),
				MPTransitPosition.getFactory(), MPTransitStop.getFactory(), MPTransitRoute.getFactory(), MPTransitService.getFactory(),
				MPTransitDirection.getFactory()),
				"<response><MPTransitPosition><name>Start</name><lat>41.5</lat><lon>-87.6</lon></MPTransitPosition>"
				+ "<MPTransitStop><id>12</id><name>Library</name><lat>41.5</lat><lon>-87.6</lon></MPTransitStop>"
				+ "<MPTransitRoute><id>3</id><name>Blue line</name></MPTransitRoute>"
				+ "<MPTransitService><routeID>3</routeID><serviceStart>06:00</serviceStart></MPTransitService>"
				+ "<MPTransitDirection><beginID>12</beginID><endID>14</endID><timeTotal>9</timeTotal></MPTransitDirection>"
				+ "<MPTransitFailure><time>23:00</time></MPTransitFailure></response>");
		// The whole search response comes back as one TransitSearchData that holds every element
		// kind.
		TransitSearchData found = (TransitSearchData) search.getResponse().get(0);
		MPTransitDirection direction = (MPTransitDirection) found.getMPTransitDirection().get(0);
		// The route is a single object, while positions, stops and services are lists read at
		// index 0.
		assertEquals("Start 12 Library 41.5 -87.6 Blue line 3", ((MPTransitPosition) found.getMPTransitPosition().get(0)).getName()
				+ " " + stop((MPTransitStop) found.getMPTransitStop().get(0)) + " " + found.getMPTransitRoute().getName() + " "
				+ ((MPTransitService) found.getMPTransitService().get(0)).getRouteID());
		// beginID, endID and timeTotal map to the direction's getters, and the failure is a single
		// object with its time text.
		assertEquals("12 14 9 23:00", direction.getBeginID() + " " + direction.getEndID() + " " + direction.getTotalTime() + " "
				+ found.getMPTransitFailure().getTransitFailureTime());
	}

	@Test
	public void newsPhotosVideosAndPlaces() throws Exception
	{
		// an article carries its own categories and the names of the categories that enclose it
		ArticleHandlerResponse news = (ArticleHandlerResponse) parse(new NArticleHandler(ZONE, Article.getFactory()),
				"<response><TCCategory><name>Campus</name><MNArticle><id>a1</id><title>Library opens late</title>"
				+ "<article_url>http://news.example/a1</article_url><date>2012-09-03</date>"
				+ "<categories><category>Students</category></categories></MNArticle></TCCategory></response>");
		// The article prints as its title; its categories list its own first, Students, then the
		// enclosing TCCategory's name, Campus.
		Article article = (Article) news.getResult().get(0);
		assertEquals("Library opens late http://news.example/a1 [Students, Campus]", article + " " + article.getNewsArticleURL()
				+ " " + article.getNewsCategories());

		PhotoCategoryResponse albums = (PhotoCategoryResponse) parse(new PhotoCategoryResponseHandler(PhotoCategory.getFactory()),
				"<response><PHCategory><id>1</id><name>Campus</name><PHCategory><id>2</id><name>Quad</name></PHCategory></PHCategory>"
				+ "<PHCategory><id>3</id><name>Sports</name></PHCategory></response>");
		// Quad, nested inside Campus, is a subcategory and not a third top-level album, so the
		// result size is 2.
		PhotoCategory campus = (PhotoCategory) albums.getResult().get(0);
		assertEquals(2, albums.getResult().size());
		assertEquals("Campus Quad", campus.getName() + " " + ((PhotoCategory) campus.getSubcategories().get(0)).getName());
		// The paging values sit in a TCPagingResult inside the category, and the set takes its id
		// from the category's id tag.
		PhotosResponse photos = (PhotosResponse) parse(new PhotosResponseHandler(PhotoSet.getFactory(), Photo.getFactory()),
				"<response><PHCategory><id>2</id><TCPagingResult><start_index>1</start_index><total_results>2</total_results>"
				+ "<page_size>1</page_size><has_more_pages>true</has_more_pages></TCPagingResult>"
				+ "<PHPhoto><title>Quad in spring</title><contentURL>http://photos.example/quad.jpg</contentURL></PHPhoto>"
				+ "</PHCategory></response>");
		PhotoSet quad = (PhotoSet) photos.getResult().get(0);
		Photo photo = (Photo) quad.getPhotos().get(0);
		// Id 2, total results 2 and has_more_pages true come back on the photo set.
		assertEquals("2 2 true", quad.getId() + " " + quad.getTotalResults() + " " + quad.hasMoreResults());
		assertEquals("Quad in spring http://photos.example/quad.jpg", photo.getTitle() + " " + photo.getContentURL());

		// Video categories nest as photo categories do, and the nested one is read through
		// getSubcategories.
		VideoCategoryResponse channels = (VideoCategoryResponse) parse(new VideoCategoryResponseHandler(VideoCategory.getFactory()),
				"<response><MTCategory><name>Lectures</name><MTCategory><name>Biology</name></MTCategory></MTCategory></response>");
		VideoCategory lectures = (VideoCategory) channels.getResult().get(0);
		assertEquals("Lectures Biology", lectures.getName() + " " + ((VideoCategory) lectures.getSubcategories().get(0)).getName());
		VideoDetailResponse videos = (VideoDetailResponse) parse(new VideoDetailResponseHandler(VideoDetail.getFactory(), ZONE),
				"<response><MTContent><id>v1</id><title>Cell division</title><content_link>http://video.example/v1</content_link>"
				+ "<date>2012-09-04</date><MTContentDetail><author>Dr. Rivera</author><num_views>120</num_views>"
				+ "</MTContentDetail></MTContent></response>");
		// Author and view count come from the nested MTContentDetail, while title and content link
		// come from MTContent itself.
		VideoDetail video = (VideoDetail) videos.getResult().get(0);
		assertEquals("Cell division http://video.example/v1 Dr. Rivera 120", video.getTitle() + " " + video.getContentURL() + " "
				+ video.getAuthor() + " " + video.getNumberOfViews());

		PlacesPreviewResponse places = (PlacesPreviewResponse) parse(new PlacesPreviewResponseHandler(PlacesPreview.getFactory()),
				"<response><PLPlace><id>p1</id><name>Cafe</name><open>true</open><openCloseString>Open until 8 pm</openCloseString>"
				+ "</PLPlace><PLPlace><id>p2</id><name>Gym</name><open>false</open></PLPlace></response>");
		// openCloseString is kept as written, and the open tag's true or false sets isOpen for
		// each place.
		PlacesPreview cafe = (PlacesPreview) places.getResult().get(0);
		assertEquals("Cafe Open until 8 pm", cafe.getName() + " " + cafe.getOpenCloseString());
		assertTrue(cafe.isOpen());
		assertFalse(((PlacesPreview) places.getResult().get(1)).isOpen());
	}

	/**
	 * Returns whatever doParse gives for this handler; callers cast it to the response type they
	 * expect, so a mismatched handler fails on the cast.
	 */
	private static Object parse(AbstractXMLHandler2 handler, String feed) throws Exception
	{
		return DataCallUtil.doParse(handler, stream(feed));
	}

	/**
	 * Encodes as UTF-8 explicitly, so the bytes do not depend on the platform's default charset.
	 */
	private static ByteArrayInputStream stream(String feed)
	{
		return new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Wraps the items in a response element and parses them for one request kind; the request
	 * picks the response type, EventInfoResponse only for EVENTS_REQUEST, and the assertion checks
	 * that before the info list is returned.
	 */
	private static List<?> info(int request, String items) throws Exception
	{
		Object response = parse(new AInfoHandler(News.getFactory(), Event.getFactory(), Score.getFactory(), ZONE, request),
				"<response>" + items + "</response>");
		assertEquals(request == AInfoHandler.EVENTS_REQUEST, response instanceof EventInfoResponse);
		return ((AInfoResponse) response).getInfo();
	}

	private static String scoreLine(Score score)
	{
		// Joins title, home and away goals as home-away, and the result constant.
		return score.title + " " + score.homeScore + "-" + score.awayScore + " " + score.winLoss;
	}

	private static String points(Object set)
	{
		// Prints each point latitude first; the separator goes in only once the builder holds more
		// than its opening bracket.
		StringBuilder points = new StringBuilder("[");
		for (Object point : ((GeometryPointSet) set).getSet())
		{
			points.append(points.length() > 1 ? ", " : "").append(((LatLon) point).getLatitude()).append(' ')
					.append(((LatLon) point).getLongitude());
		}
		return points.append(']').toString();
	}

	private static String stop(MPTransitStop stop)
	{
		// Joins a stop's id, name, lat and lon, so stops from the stops feed and from the search
		// feed compare the same way.
		return stop.getID() + " " + stop.getName() + " " + stop.getLat() + " " + stop.getLon();
	}
}
