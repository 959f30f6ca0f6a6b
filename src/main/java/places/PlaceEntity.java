package places;

import com.google.android.gms.common.data.Freezable;

/**
 * A single place entry that can be frozen into a standalone object.
 */
@Deprecated
public interface PlaceEntity extends Freezable<PlaceEntity>
{
}
