package com.template.util.share;

import java.io.Serializable;

/**
 * How a recommended card is shown, as the server sends it with the card.
 */
public class CardOption implements Serializable {
}
