/*
 * Wraps an image URL string, which cannot be null.
 */
package promo

class ImageUrl(val imageUrl: String)
