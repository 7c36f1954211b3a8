/*
 * Groups the training parameters, the size and the grid list of a custom map. The handler sets all
 * three together when the custom parameters element closes, reusing the objects it built from the
 * nested elements.
 */
package com.melnofen.shared.xml.central.maps.portal;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

public class MPCustomMapParameters
{
    private MPMapTrainingParameters _trainingParameters;
    private MPSize                  _size;
    /**
     * Holds grid objects in document order; null when the enclosing map had no grids element
     * before this one closed.
     */
    private HappyVector             _grids;

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPCustomMapParameters();
            }
        };
    }

    public void setAll(MPMapTrainingParameters trainingParameters, MPSize size, HappyVector grids)
    {
        _trainingParameters = trainingParameters;
        _size = size;
        _grids = grids;
    }

    public MPMapTrainingParameters getTrainingParameters()
    {
        return _trainingParameters;
    }

    public MPSize getSize()
    {
        return _size;
    }

    public HappyVector getGrids()
    {
        return _grids;
    }
}
