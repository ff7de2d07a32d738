/*
 * An empty class with no fields or members, holding no data.
 */
package com.elreno.cloud.model

class BrandBean
