package places;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

import app.photos.PhotoMetadataRef;

/**
 * A buffer of place entries backed by a {@link DataHolder}.
 */
@Deprecated
public class PlaceBuffer extends AbstractDataBuffer<PlaceEntity>
{
    public PlaceBuffer(DataHolder dataHolder)
    {
        super(dataHolder);
    }

    /**
     * Each call builds a new PhotoMetadataRef over row position of the data holder.
     */
    @Override
    public PlaceEntity get(int position)
    {
        return new PhotoMetadataRef(mDataHolder, position);
    }
}
