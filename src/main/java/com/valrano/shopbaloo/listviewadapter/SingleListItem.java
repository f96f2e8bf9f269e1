/*
 * Base for rows that stand alone without a header; the adapter inserts these at the top.
 */
package com.valrano.shopbaloo.listviewadapter;

import java.io.Serializable;

public abstract class SingleListItem extends ListItem implements Serializable {

}
