// Android build steps that Maven has no plugin for, run by gmavenplus at generate-sources:
// 1. every AAR dependency is unpacked and its classes.jar takes the AAR's place on the class path;
// 2. Debian's aapt links src/main/res with the AARs' resources against framework-res.apk, writes R
//    for the app, the extra packages and every AAR's package, and packs resources.ap_;
// 3. Robolectric's test_config.properties points at that package (binary resource mode);
// 4. gcc builds the native stand-ins of stubs/core (lib<name>.so from <name>.c) into target/native.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.isFile() || stamp.text != a.file.absolutePath) {
        dir.deleteDir()
        unzip(a.file, dir)
        // aapt reads ids declared as <item type="id">, not as <id>
        new File(dir, 'res/values').listFiles()?.each { v ->
            v.text = v.text.replaceAll(/<id name=/, '<item type="id" name=')
        }
        stamp.text = a.file.absolutePath
    }
    def classes = new File(dir, 'classes.jar')
    a.file = classes
    a.artifactHandler = jarHandler
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    libraries << [pkg: pkg, res: new File(dir, 'res')]
}

// 2. aapt
def rDir = new File(target, 'generated-sources/aapt')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def packages = (props['android.extraRPackages'].split(':').toList() + libraries*.pkg).unique() - props['android.package']
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', props['android.frameworkRes'],
           '-J', rDir.path, '-F', apk.path,
           '--extra-packages', packages.join(':')]
def appRes = new File(base, 'src/main/res')
([appRes] + libraries*.res).findAll { it.isDirectory() && it.list().length > 0 }.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + err)
}
project.addCompileSourceRoot(rDir.absolutePath)

// 3. Robolectric's test config
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${props['android.package']}
"""

// 4. Native stand-ins
def jdkInclude = new File(System.getProperty('java.home'), 'include')
def nativeDir = new File(target, 'native')
nativeDir.mkdirs()
new File(base, 'stubs/core').listFiles().findAll { it.name.endsWith('.c') }.each { c ->
    def gcc = ['gcc', '-shared', '-fPIC', '-O2', '-I', jdkInclude.path, '-I', new File(jdkInclude, 'linux').path,
               '-o', new File(nativeDir, 'lib' + c.name - '.c' + '.so').path, c.path, '-lm'].execute()
    def gccErr = new StringBuffer()
    gcc.consumeProcessOutput(System.out, gccErr)
    if (gcc.waitFor() != 0) {
        throw new IllegalStateException("gcc failed:\n" + gccErr)
    }
}
