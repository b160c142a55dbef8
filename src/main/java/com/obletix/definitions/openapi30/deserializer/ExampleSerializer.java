/*
 * Writes example values to JSON: null as JSON null, byte arrays as text decoded as UTF-8, and
 * anything else through the generator's normal object serialization.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ExampleSerializer extends JsonSerializer<Object>
{
   @Override
   public void serialize(Object example, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException
   {
      if (example == null )
      {
         jsonGenerator.writeNull();
         return;
      }
      
      // Jackson would otherwise write a byte array as Base64 text.
      if ( example instanceof byte[] )
      {
         jsonGenerator.writeString( new String(( byte[] ) example, StandardCharsets.UTF_8 ));
         return;
      }
      
      jsonGenerator.writeObject( example );
   }

}
