/*
 * Has no properties, so each decoded entry holds no field values.
 */
package com.lorvotia.rsbhayangkara.model.response

class DataItemHistoryAmbulance
