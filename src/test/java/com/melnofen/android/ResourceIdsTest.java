/*
 * Checks that every field of the three R classes carries the same number that the running app's
 * Resources resolve for that name and type.
 */
package com.melnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(LearnTestRunner.class)
public class ResourceIdsTest
{
	/** A resource that drifts from its R.java number would open the wrong view, silently. */
	@Test
	public void eachResourceCarriesItsNumberFromRJava() throws Exception
	{
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> table : new Class<?>[] { R.class, com.melnofen.android.core.R.class, com.melnofen.android.learn.R.class })
		{
			for (Class<?> type : table.getClasses())
			{
				for (Field field : type.getFields())
				{
					// The nested class's simple name ("id", "layout", ...) serves as the resource
					// type; getIdentifier gives 0 when nothing matches, so such fields are
					// skipped.
					int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.melnofen.android");
					if (id != 0)
					{
						assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
						defined++;
					}
				}
			}
		}
		// Fails if no field resolved at all.
		assertTrue(defined > 0);
	}
}
