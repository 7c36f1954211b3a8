/*
 * Turns a SAX stream of map elements into MPMap objects and their nested beans, collected into a
 * list and a name-keyed table that getResult returns. doStartTag uses the matching factory to
 * create an empty bean when a container element opens. doEndTag stores leaf text into pending
 * fields chosen by the parent element's name, and when a container closes it copies those fields
 * into its bean and resets them. This relies on nesting: leaves close before their container, and
 * nested beans finish before the MPMap that holds them. Element names not tested here are ignored.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class MPMapResponseHandler extends AbstractXMLHandler2
{
    /**
     * Each completed map is appended here in the order its element closes.
     */
    private HappyVector _mpMaps = new HappyVector();
    /**
     * Keyed by each map's name text, so a later map with the same name replaces the earlier entry
     * while the list keeps both. A map with no name element makes put throw NullPointerException,
     * because Hashtable refuses null keys.
     */
    private Hashtable _campusMap = new Hashtable();

    //MPMap
    private MPMap _currMPMap;
    /**
     * These are pending leaf values for the map being read; each keeps the last value seen until
     * flushOutMPMapData clears it.
     */
    private String _id;
    private String _name;								
    private String _type;
    private float _minScale;
    private BeanFactory _mpMapFactory;

    //MPInitialBounds
    private MPInitialBounds _currMPInitialBounds;
    /**
     * These are kept apart from the grid scale, so a grid's scale element never overwrites the
     * starting view's scale.
     */
    private double _latitude;
    private double _longitude;
    private double _scale;
    private BeanFactory _mpInitialBoundsFactory;

    //MPBounds
    private MPBounds _currMPBounds;
    /**
     * latSouth text lands here only when its parent is MPBounds; the same element name under the
     * training parameters goes to _latSouth.
     */
    private double _latitudeNorth;
    private double _longitudeEast;
    private double _latitudeSouth;
    private double _longitudeWest;
    private BeanFactory _mpBoundsFactory;

    //MPCustomMapParameters
    private MPCustomMapParameters _currMPCustomMapParameters;
    private BeanFactory _mpCustomMapParametersFactory;

    //MPMapTrainingParameters
    private MPMapTrainingParameters _currMPMapTrainingParameters;
    private double _xFactor;
    private double _long1;
    private double _x1;
    private double _rFactor;
    private double _latSouth;
    private BeanFactory _mpMapTrainingParametersFactory;

    //MPSize
    private MPSize _currMPSize;
    /**
     * The grid's width and height use separate fields, so the two sets of values never mix.
     */
    private int _width;
    private int _height;
    private int _fileSize;
    private BeanFactory _mpSizeFactory;

    //grids
    private HappyVector _mpGrids;

    //MPGrid
    private MPGrid _currMPGrid;
    private double _mpGridScale;
    private int _mpGridRows;
    private int _mpGridColumns;
    private int _mpGridWidth;
    private int _mpGridHeight;
    private String _mpGridTileMimeType;
    private int _mpGridTileSize;
    private int _mpGridTileCount;
    private String _mpGridTileWebServiceURL;
    private BeanFactory _mpGridFactory;

    /**
     * doStartTag casts each factory's result to the expected class, so a factory that returns
     * another type makes that cast throw ClassCastException.
     */
    public MPMapResponseHandler(BeanFactory mpMapFactory, BeanFactory mpInitialBoundsFactory, BeanFactory mpBoundsFactory, BeanFactory mpCustomMapParametersFactory, BeanFactory mpMapTrainingParametersFactory, BeanFactory mpSizeFactory, BeanFactory mpGridFactory)
    {
        super();
        _mpMapFactory = mpMapFactory;
        _mpInitialBoundsFactory = mpInitialBoundsFactory;
        _mpBoundsFactory = mpBoundsFactory;
        _mpCustomMapParametersFactory = mpCustomMapParametersFactory;
        _mpMapTrainingParametersFactory = mpMapTrainingParametersFactory;
        _mpSizeFactory = mpSizeFactory;
        _mpGridFactory = mpGridFactory;
    }

    /**
     * Resetting after each grid stops a grid that omits a child from inheriting the previous
     * grid's value.
     */
    private void flushOutMPGridData()
    {
        _mpGridScale = 0;
        _mpGridRows = 0;
        _mpGridColumns = 0;
        _mpGridWidth = 0;
        _mpGridHeight = 0;
        _mpGridTileMimeType = null;
        _mpGridTileSize = 0;
        _mpGridTileCount = 0;
        _mpGridTileWebServiceURL = null;
    }

    private void flushOutMPSizeData()
    {
        _width = 0;
        _height = 0;
        _fileSize = 0;
    }

    private void flushOutMPMapTrainingParametersData()
    {
        _xFactor = 0;
        _long1 = 0;
        _x1 = 0;
        _rFactor = 0;
        _latSouth = 0;
    }

    private void flushOutMPBoundsData()
    {
        _latitudeNorth = 0;
        _longitudeEast = 0;
        _latitudeSouth = 0;
        _longitudeWest = 0;
    }

    private void flushOutMPInitialBoundsData()
    {
        _latitude = 0;
        _longitude = 0;
        _scale = 0;
    }

    /**
     * Drops the handler's references to the finished map's nested beans and grid list, so a
     * following map that lacks, say, a bounds element gets null there and not the previous map's
     * object. The training parameters, size and grid list are cleared only here.
     */
    private void flushOutMPMapData()
    {
        _id = null;
        _name = null;
        _type = null;
        _minScale = 0;
        _currMPInitialBounds = null;
        _currMPBounds = null;
        _currMPCustomMapParameters = null;
        _currMPMapTrainingParameters = null;
        _currMPSize = null;
        _mpGrids = null;
    }

    /**
     * A fresh bean replaces the current one of its kind, and a grids element starts a new empty
     * list for the grid elements that follow.
     */
    public void doStartTag(String element, String parent, Attributes atts)
    {
        if(element.equals("MPMap"))
        {
            _currMPMap = (MPMap)_mpMapFactory.newBean();
        }
        else if(element.equals("MPInitialBounds"))
        {
            _currMPInitialBounds = (MPInitialBounds)_mpInitialBoundsFactory.newBean();
        }
        else if(element.equals("MPBounds"))
        {
            _currMPBounds = (MPBounds)_mpBoundsFactory.newBean();
        }
        else if(element.equals("MPCustomMapParameters"))
        {
            _currMPCustomMapParameters = (MPCustomMapParameters)_mpCustomMapParametersFactory.newBean();
        }
        else if(element.equals("MPMapTrainingParameters"))
        {
            _currMPMapTrainingParameters = (MPMapTrainingParameters)_mpMapTrainingParametersFactory.newBean();
        }
        else if(element.equals("MPSize"))
        {
            _currMPSize = (MPSize)_mpSizeFactory.newBean();
        }
        else if(element.equals("grids"))
        {
            _mpGrids = new HappyVector();
        }
        else if(element.equals("MPGrid"))
        {
            _currMPGrid = (MPGrid)_mpGridFactory.newBean();
        }
    }

    /**
     * Runs two independent checks: the first finishes a container whose own element just closed,
     * and the second stores a leaf's text according to its parent's name.
     */
    public void doEndTag(String element, String parent, String text)
    {
        if(element.equals("MPMap"))
        {
            // Every child has closed by now. Example: a map with id text 7 and name text Main is
            // set with id "7", appended to the list and stored under the key "Main".
            _currMPMap.setAll(_id, _name, _type, _currMPInitialBounds, _currMPBounds, _minScale, _currMPCustomMapParameters);
            _mpMaps.add(_currMPMap);
            _campusMap.put(_name, _currMPMap);
            // Runs after the map is stored and nulls only the handler's references, so the stored
            // map keeps its nested objects.
            flushOutMPMapData();
        }
        else if(element.equals("MPInitialBounds"))
        {
            _currMPInitialBounds.setAll(_latitude, _longitude, _scale);
            flushOutMPInitialBoundsData();
        }
        else if(element.equals("MPBounds"))
        {
            _currMPBounds.setAll(_latitudeNorth, _longitudeEast, _latitudeSouth, _longitudeWest);
            flushOutMPBoundsData();
        }
        else if(element.equals("MPCustomMapParameters"))
        {
            // Takes whatever training parameters, size and grid list the current map has built so
            // far, so those elements must close before this one to be included.
            _currMPCustomMapParameters.setAll(_currMPMapTrainingParameters, _currMPSize, _mpGrids);
        }
        else if(element.equals("MPMapTrainingParameters"))
        {
            _currMPMapTrainingParameters.setAll(_xFactor, _long1, _x1, _rFactor, _latSouth);
            flushOutMPMapTrainingParametersData();
        }
        else if(element.equals("MPSize"))
        {
            _currMPSize.setAll(_width, _height, _fileSize);
            flushOutMPSizeData();
        }
        else if(element.equals("MPGrid"))
        {
            // A grid element outside any grids element leaves _mpGrids null, and then the add
            // throws NullPointerException.
            _currMPGrid.setAll(_mpGridScale, _mpGridRows, _mpGridColumns, _mpGridWidth, _mpGridHeight, _mpGridTileMimeType, _mpGridTileSize, _mpGridTileCount, _mpGridTileWebServiceURL);
            _mpGrids.add(_currMPGrid);
            flushOutMPGridData();
        }

        //TODO: Overload abstractxmlhandler doEndTag with a doEndTag(element, text), this could save some effort
        if(parent.equals("MPMap"))
        {
            // Routing by parent lets one element name, such as scale, width, height or latSouth,
            // fill different fields under different containers.
            if(element.equals("id"))
            {
                _id = text;
            }
            else if(element.equals("name"))
            {
                _name = text;
            }
            else if(element.equals("type"))
            {
                _type = text;
            }
            else if(element.equals("minScale"))
            {
                _minScale = safeParseFloat(text);
            }
        }
        else if(parent.equals("MPInitialBounds"))
        {
            if(element.equals("lat"))
            {
                _latitude = safeParseDouble(text);
            }
            else if(element.equals("lng"))
            {
                _longitude = safeParseDouble(text);
            }
            else if(element.equals("scale"))
            {
                _scale = safeParseDouble(text);
            }
        }
        else if(parent.equals("MPBounds"))
        {
            if(element.equals("latNorth"))
            {
                _latitudeNorth = safeParseDouble(text);
            }
            else if(element.equals("lngEast"))
            {
                _longitudeEast = safeParseDouble(text);
            }
            else if(element.equals("latSouth"))
            {
                _latitudeSouth = safeParseDouble(text);
            }
            else if(element.equals("lngWest"))
            {
                _longitudeWest = safeParseDouble(text);
            }
        }
        else if(parent.equals("MPMapTrainingParameters"))
        {
            if(element.equals("xFactor"))
            {
                _xFactor = safeParseDouble(text);
            }
            else if(element.equals("long1"))
            {
                _long1 = safeParseDouble(text);
            }
            else if(element.equals("x1"))
            {
                _x1 = safeParseDouble(text);
            }
            else if(element.equals("rFactor"))
            {
                _rFactor = safeParseDouble(text);
            }
            else if(element.equals("latSouth"))
            {
                _latSouth = safeParseDouble(text);
            }
        }
        else if(parent.equals("MPSize"))
        {
            if(element.equals("width"))
            {
                _width = safeParseInt(text);
            }
            else if(element.equals("height"))
            {
                _height = safeParseInt(text);
            }
            else if(element.equals("fileSize"))
            {
                _fileSize = safeParseInt(text);
            }
        }
        else if(parent.equals("MPGrid"))
        {
            if(element.equals("scale"))
            {
                _mpGridScale = safeParseDouble(text);
            }
            else if(element.equals("rows"))
            {
                _mpGridRows = safeParseInt(text);
            }
            else if(element.equals("columns"))
            {
                _mpGridColumns = safeParseInt(text);
            }
            else if(element.equals("width"))
            {
                _mpGridWidth = safeParseInt(text);
            }
            else if(element.equals("height"))
            {
                _mpGridHeight = safeParseInt(text);
            }
            else if(element.equals("tileMimeType"))
            {
                _mpGridTileMimeType = text;
            }
            else if(element.equals("tileSize"))
            {
                _mpGridTileSize = safeParseInt(text);
            }
            else if(element.equals("tileCount"))
            {
                _mpGridTileCount = safeParseInt(text);
            }
            else if(element.equals("tileWebServiceURL"))
            {
                _mpGridTileWebServiceURL = text;
            }
        }
    }

    /**
     * Wraps the handler's own list and table without copying them, so the response reflects any
     * later parsing with this handler. A map whose element has not yet closed is not included.
     */
    public Object getResult()
    {
        return new MPMapResponse(_mpMaps, _campusMap);
    }
}
