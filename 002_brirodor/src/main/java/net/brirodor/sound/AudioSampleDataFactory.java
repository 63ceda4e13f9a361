package net.brirodor.sound;

import net.brirodor.util.ArgumentTool;

/**
 * Special Factory to create AudioSampleData of appropriated type.
 *
 */
public final class AudioSampleDataFactory
{
	
	/**
	 * The private constructor means the class is never instantiated and only offers static factory
	 * methods.
	 */
	private AudioSampleDataFactory( )
		{
		super( );
		}

	/**
	 * Creates an instance of 8-bit integer sample array.
	 * Note that the instance does not contain any actual samples
	 * when returned from this method.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created 8-bit integer sample data instance.
	 */
	static public AudioSampleDataInt8 createInt8 ( int pnChannelCount, int pnSamples )
		{ return ( new AudioSampleDataInt8(pnChannelCount,pnSamples) ) ; }

	/**
	 * Creates an instance of 16-bit integer sample array.
	 * Note that the instance does not contain any actual samples
	 * when returned from this method.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created 16-bit integer sample data instance.
	 */
	static public AudioSampleDataInt16 createInt16 ( int pnChannelCount, int pnSamples )
		{ return ( new AudioSampleDataInt16(pnChannelCount,pnSamples) ) ; }

	/**
	 * Creates an instance of 32-bit integer sample array.
	 * Note that the instance does not contain any actual samples
	 * when returned from this method.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created 32-bit integer sample data instance.
	 */
	static public AudioSampleDataInt32 createInt32 ( int pnChannelCount, int pnSamples )
		{ return ( new AudioSampleDataInt32(pnChannelCount,pnSamples) ) ; }

	/**
	 * Creates an instance of 32-bit floating point sample array.
	 * Note that the instance does not contain any actual samples
	 * when returned from this method.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created 32-bit floating point sample data instance.
	 */
	static public AudioSampleDataFloat32 createFloat32 ( int pnChannelCount, int pnSamples )
		{ return ( new AudioSampleDataFloat32(pnChannelCount,pnSamples) ) ; }
	
	/**
	 * Creates an instance of 64-bit floating point sample array.
	 * Note that the instance does not contain any actual samples
	 * when returned from this method.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created 64-bit floating point sample data instance.
	 *
	 */
	static public AudioSampleDataFloat64 createFloat64 ( int pnChannelCount, int pnSamples )
		{ return ( new AudioSampleDataFloat64(pnChannelCount,pnSamples) ) ; }

	/**
	 *  Creates a new AudioSampleData object depending on its type.
	 *
	 * @param pSampleType type of sample to be returned
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pnSamples total number of samples to create per channel.
	 *
	 * @return newly created sample data instance for given sample type.
	 *
	 * @see #createInt8(int,int)
	 * @see #createInt16(int,int)
	 * @see #createInt32(int,int)
	 * @see #createFloat32(int,int)
	 * @see #createFloat64(int,int)
	 */
	static public AudioSampleData create ( AudioSampleType pSampleType, int pnChannelCount, int pnSamples )
		{
		// check existence of parameter
		ArgumentTool.nonNullArgument(pSampleType,"pSampleType") ;

		// implement via factory methods
		final AudioSampleData rNewData ;
		
		// Each AudioSampleType maps to exactly one factory method. Channel count and sample count
		// are passed on without being checked here.
		switch (pSampleType)
			{
			case INT_8:
				rNewData = createInt8(pnChannelCount,pnSamples) ;
				break ;

			case INT_16:
				rNewData = createInt16(pnChannelCount,pnSamples) ;
				break ;

			case INT_32:
				rNewData = createInt32(pnChannelCount,pnSamples) ;
				break ;

			case FLOAT_32:
				rNewData = createFloat32(pnChannelCount,pnSamples) ;
				break ;

			case FLOAT_64:
				rNewData = createFloat64(pnChannelCount,pnSamples) ;
				break ;

			// Reached only if AudioSampleType gains a constant with no case here. A new type needs
			// both a case and a create method.
			default: throw new IllegalStateException("unsupported case: " + pSampleType) ;
			}
		
		// rNewData is final and must be assigned on every path that does not throw, so the
		// compiler rejects a case that forgets to assign it.
		return (rNewData) ;
		}
	} // class AudioSampleDataFactory
