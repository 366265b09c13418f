package mt.database.entity

/**
 * The content of a third-party pay order, stored as JSON text by PayOrderContentConverters.
 */
class ThirdPartyPayOrderContent
