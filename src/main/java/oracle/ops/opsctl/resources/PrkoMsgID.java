package oracle.ops.opsctl.resources;

/**
 * Marks the PRKO message bundles: PrkoMsg and its translations implement it.
 */
public interface PrkoMsgID
{
}
