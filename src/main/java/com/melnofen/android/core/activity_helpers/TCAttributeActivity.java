/*
 * Loads a TCAttributeResponse from the URL passed in the intent and shows its attribute groups as
 * a sectioned list. safeOnCreate sets the header, shows a loading sign and starts the load through
 * _dataLoadHelper; startDataLoad enqueues the URL request, and populateView builds the adapter
 * from the response. A click on an attribute hands its URL or value to an intent or module helper
 * chosen by the attribute's link type.
 */
package com.melnofen.android.core.activity_helpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.CallBuilderUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.core.util.InterModuleConstants;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.TCAttribute;
import com.melnofen.shared.xml.central.TCAttributeGroup;
import com.melnofen.shared.xml.central.TCAttributeResponse;

import java.util.List;

public class TCAttributeActivity<E extends ViewObjectInterface> extends DataListActivity {

    /**
     * safeOnCreate and createAdapter read these protected fields, so a subclass that changes them
     * changes the background, row layout, section header layout and loading style.
     */
    protected int _backgroundResource = R.color.std_list_background;
    protected int _listItemLayout = R.layout.tcattribute_list_item;
    protected int _headerLayout = R.layout.header_layout;
    protected boolean _inListStyle = false;

    protected String _header = null;

	private static final String URL_FOR_API_CALL = "url_for_api_call";
	private static final String HEADER = "header";

	@Override
    public void safeOnCreate( Bundle savedInstanceState ) {
		// set background color
		getListView().setBackgroundResource( _backgroundResource );
        getListView().setSelector( R.drawable.list_separator_transparent );

        // A header already set on the field is kept; the intent extra is used only when the field
        // is null or empty.
        if( StringUtil.isEmpty( _header ) ) {
            _header = getIntent().getStringExtra( HEADER );
        }

        _dataLoadHelper.setHeader( this, _header, null );
		_dataLoadHelper.displayLoadingSign( this, R.color.black, R.string.loading, _inListStyle );
		_dataLoadHelper.initiateDataLoad( this, TCAttributeResponse.class );
	}

	@Override
	public void startDataLoad() {
		String urlForAPICall = getIntent().getStringExtra( URL_FOR_API_CALL );
		// With a missing or empty URL extra no request is enqueued, so nothing is fetched and the
		// loading sign set up in safeOnCreate is not replaced by populateView.
		if( StringUtil.isNotEmpty( urlForAPICall ) ) {
			RequestCallSpec callSpec = CallBuilderUtil.getURLCall( this, urlForAPICall );
			_dataLoadHelper._manager.enqueueRequest( callSpec );
		}
	}

	@Override
	public void safeOnListItemClick( ListView listView, View v, int position, long id ) {
		Object object = listView.getAdapter().getItem( position );
		if( object instanceof TCAttribute ) {
			TCAttribute tcAttribute = ( TCAttribute )object;
			String urlString = tcAttribute.getUrlValue();
			// Dispatch on the attribute's link type
			switch( tcAttribute.getLinkType() ) {
				case 1:
				case 2:
					FireOffIntentUtil.openWebUrl( this, urlString );
					break;
				case 3:
					FireOffIntentUtil.dialPhone( this, urlString );
					break;
				case 4:
					FireOffIntentUtil.sendSms( this, urlString );
					break;
				case 13:
					FireOffIntentUtil.sendEmail( this, urlString );
					break;
				case 11:
					// Opens another instance of this same activity, with the attribute's label as
					// its header and its URL as the next API call, so groups can link to nested
					// attribute lists.
					final Intent intent = new Intent( this, TCAttributeActivity.class );
					final String header = tcAttribute.getLabel();
					intent.putExtra( HEADER, header );
					intent.putExtra( URL_FOR_API_CALL, urlString );
					startActivity(intent);
					break;
				case 6:
					InterModuleConstants.kickToMapsSearch( this, tcAttribute.getValue() );
					break;
				case 14:
					InterModuleConstants.kickToDirectorySearch( this, tcAttribute.getValue(), "action_launched_from_other_module" );
					break;
				case 9:
					FireOffIntentUtil.openAudioUrl( this, urlString, "", 0 );
					break;
				case 10:
					FireOffIntentUtil.openVideoUrl( this, urlString );
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void populateView( Object responseObject ) {
		getListView().setDivider( null );
		List< TCAttributeGroup > groups = ( ( TCAttributeResponse )responseObject ).getAttributeGroups();
        // An empty group list swaps in the no-results message and builds no adapter.
        if( groups.isEmpty() ) {
            _dataLoadHelper.displayLoadingSign( this, android.R.color.white, R.string.no_results );
        }
        else {
            // Flattens every group's attributes into one list, in group order. The raw List cast
            // lets them be stored as E without a checked conversion.
            List< E > items = CollectionUtil.newArrayList();
            for( TCAttributeGroup group : groups ) {
                items.addAll( (List) group.getAttributes() );
            }

            createAdapter( groups, items );
        }
	}

    /**
     * Each group's attributes are given twice: as part of the flat list passed to
     * SeparatedListAdapter, and as that group's own ArrayAdapter section.
     */
    protected void createAdapter( List< TCAttributeGroup > groups, List< E > items ) {
        SeparatedListAdapter< E > adapter = new SeparatedListAdapter< E >( this, _listItemLayout, items, _headerLayout );
        for( TCAttributeGroup attributeGroup : groups ) {
            List< E > tempList = CollectionUtil.newArrayList();
            tempList.addAll( (List) attributeGroup.getAttributes() );

            // A group with a null or empty name gets a single space as its section title instead.
            String name = StringUtil.isEmpty( attributeGroup.getName() ) ? " " : attributeGroup.getName();
            adapter.addSection( name, new ArrayAdapter< E >( this, _listItemLayout, tempList ) );
        }

        setListAdapter( adapter );
        getListView().setTextFilterEnabled( true );
    }
}
