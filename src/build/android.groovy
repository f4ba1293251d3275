// Android build steps for plain Maven, run by gmavenplus at `initialize` (see pom.xml).
// 1. Walks the dependency graph of the declared dependencies itself (each is declared with *:*
//    excluded): the highest requested version of each group:artifact wins, counting the Gradle
//    .module files' dependency constraints, until nothing changes.
// 2. Resolves each module as its own packaging, unpacks the AARs and hands every class jar to
//    Maven as the project's resolved artifacts, scopes kept.
// 3. Merges the manifests, runs aapt (R.java and the resource apk that Robolectric loads), writes an
//    R class per library package and Robolectric's test_config.properties.
import groovy.json.JsonSlurper
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def props = project.properties
def target = new File(project.build.directory)
def work = new File(target, 'android')
work.mkdirs()

def aether = { String ga, String ext, String v ->
    def (g, a) = ga.split(':')
    new org.eclipse.aether.artifact.DefaultArtifact(g, a, '', ext, v)
}
def resolve = { String ga, String ext, String v ->
    system.resolveArtifact(repoSession, new ArtifactRequest(aether(ga, ext, v), repos, null)).artifact.file
}
// "[2.8.7]" or "[1.0,2.0)" -> the version asked for, or the range's lower bound.
def cleanVersion = { String v ->
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) {
        def parts = v.substring(1, v.length() - 1).split(',', -1)*.trim()
        v = parts[0] ?: parts[1]
    }
    v
}
def descriptors = [:]
def descriptor = { String ga, String v ->
    descriptors.computeIfAbsent("$ga:$v".toString()) {
        system.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(aether(ga, 'pom', v), repos, null))
    }
}
def constraintCache = [:]
def moduleConstraints = { String ga, String v ->
    if (!(ga.startsWith('androidx.') || ga.startsWith('org.jetbrains.kotlin'))) return []
    constraintCache.computeIfAbsent("$ga:$v".toString()) {
        try {
            def json = new JsonSlurper().parse(resolve(ga, 'module', v))
            def out = []
            json.variants?.each { variant ->
                variant.dependencyConstraints?.each { c ->
                    def cv = c.version?.strictly ?: c.version?.requires
                    if (cv) out << ["${c.group}:${c.module}".toString(), cv.toString()]
                }
            }
            out
        } catch (Exception ignored) {
            []
        }
    }
}

// ---- 1. the graph -------------------------------------------------------------------------
def pins = [:]
project.dependencyManagement?.dependencies?.each { pins["${it.groupId}:${it.artifactId}".toString()] = it.version }
def roots = project.dependencies.collect { d ->
    [ga: "${d.groupId}:${d.artifactId}".toString(), v: d.version, scope: d.scope ?: 'compile']
}
def floor = [:]
def request = { String ga, String v ->
    if (pins[ga]) v = pins[ga]
    if (floor[ga] == null || new ComparableVersion(v) > new ComparableVersion(floor[ga])) {
        floor[ga] = v
        return true
    }
    false
}
roots.each { request(it.ga, it.v) }
def walk = { Collection<String> start ->
    def seen = new LinkedHashSet<String>()
    def queue = new ArrayDeque<String>(start)
    def changed = false
    def constraints = []
    while (!queue.isEmpty()) {
        def ga = queue.poll()
        // A -jvm variant is left out, with what it brings, once its -android sibling is asked for.
        if (ga.endsWith('-jvm') && floor.containsKey(ga[0..-5] + '-android')) continue
        if (!seen.add(ga)) continue
        def v = floor[ga]
        descriptor(ga, v).dependencies.each { dep ->
            if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
            def dga = "${dep.artifact.groupId}:${dep.artifact.artifactId}".toString()
            if (request(dga, cleanVersion(dep.artifact.version))) changed = true
            queue << dga
        }
        constraints.addAll(moduleConstraints(ga, v))
    }
    constraints.each { cga, cv -> if (cga in seen && request(cga, cv)) changed = true }
    [seen, changed]
}
def reach = [:]
def again = true
while (again) {
    again = false
    ['compile', 'provided', 'test'].each { scope ->
        def (seen, changed) = walk(roots.findAll { it.scope == scope }*.ga)
        if (changed || seen != reach[scope]) again = true
        reach[scope] = seen
    }
}
def scopeOf = [:]
['test', 'provided', 'compile'].each { scope -> reach[scope].each { scopeOf[it] = scope } }

// ---- 2. the artifacts -----------------------------------------------------------------------
def localRepo = repoSession.localRepository.basedir
def packagingOf = { String ga, String v ->
    def pom = new File(localRepo, repoSession.localRepositoryManager.getPathForLocalArtifact(aether(ga, 'pom', v)))
    def m = pom.exists() ? (pom.text =~ /<packaging>\s*([\w.-]+)\s*<\/packaging>/) : null
    m?.find() ? m.group(1) : 'jar'
}
// A multiplatform root's jar holds Kotlin metadata and no classes: it is left off.
def metadataOnly = { File jar ->
    new ZipFile(jar).withCloseable { z ->
        def names = z.entries().collect { it.name }
        !names.any { it.endsWith('.class') } &&
                names.any { it.endsWith('.knm') || it.endsWith('.kotlin_metadata') || it.endsWith('kotlin-project-structure-metadata.json') }
    }
}
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory) return
            def keep = e.name in ['classes.jar', 'R.txt', 'AndroidManifest.xml'] ||
                    e.name.startsWith('libs/') || e.name.startsWith('res/') || e.name.startsWith('assets/')
            if (!keep) return
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}
def frameworkAttrs = null
def fixValues = { File resDir ->
    // aapt v1 against the API-29 framework: the aapt2 <id name=".."/> shorthand and newer android:
    // attributes are rewritten away.
    if (frameworkAttrs == null) {
        def names = new HashSet<String>()
        def out = ['aapt', 'dump', 'resources', props['android.framework']].execute().text
        (out =~ /spec resource 0x\w+ android:attr\/(\w+):/).each { names << it[1] }
        frameworkAttrs = names
    }
    resDir.eachDirMatch(~/values.*/) { dir ->
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.text
            def fixed = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> n in frameworkAttrs ? all : '' }
            fixed = fixed.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, n -> n in frameworkAttrs ? all : '' }
            if (fixed != text) f.text = fixed
        }
    }
}
def handler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def mavenArtifact = { String ga, String v, String scope, String classifier, File file ->
    def (g, a) = ga.split(':')
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, 'jar', classifier, handler)
    art.file = file
    art.resolved = true
    art
}
def artifacts = new LinkedHashSet()
def aars = []
scopeOf.each { ga, scope ->
    def v = floor[ga]
    def packaging = packagingOf(ga, v)
    if (packaging == 'pom') return
    def exts = packaging == 'aar' ? ['aar', 'jar'] : ['jar', 'aar']
    def file = null
    def ext = null
    for (e in exts) {
        try { file = resolve(ga, e, v); ext = e; break } catch (Exception ignored) { }
    }
    if (file == null) throw new IllegalStateException("Cannot resolve $ga:$v")
    if (ext == 'jar') {
        if (!metadataOnly(file)) artifacts << mavenArtifact(ga, v, scope, null, file)
        return
    }
    def dir = new File(target, "aars/${ga.replace(':', '_')}-$v")
    def marker = new File(dir, '.unpacked')
    if (!marker.exists()) {
        dir.deleteDir()
        dir.mkdirs()
        unzip(file, dir)
        def res = new File(dir, 'res')
        if (res.isDirectory()) fixValues(res)
        marker.text = 'ok'
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) artifacts << mavenArtifact(ga, v, scope, null, classes)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        artifacts << mavenArtifact(ga, v, scope, it.name - '.jar', it)
    }
    aars << [ga: ga, dir: dir]
}
project.setResolvedArtifacts(artifacts)
log.info("android: ${artifacts.size()} class jars, ${aars.size()} AARs")

// ---- 3. manifest, resources and R classes ---------------------------------------------------
def pkg = props['android.package']
def dbf = DocumentBuilderFactory.newInstance()
def appDoc = dbf.newDocumentBuilder().parse(new File(project.basedir, 'src/main/AndroidManifest.xml'))
def manifest = appDoc.documentElement
manifest.setAttribute('package', pkg)
def application = appDoc.getElementsByTagName('application').item(0)
def children = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == 1 } }
def named = { parent, String tag, String name ->
    children(parent).find { it.tagName == tag && it.getAttribute('android:name') == name }
}
aars.each { aar ->
    def file = new File(aar.dir, 'AndroidManifest.xml')
    if (!file.exists()) return
    def text = file.text.replace('${applicationId}', pkg)
    def lib = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes('UTF-8'))).documentElement
    children(lib).findAll { it.tagName in ['uses-permission', 'permission'] }.each { p ->
        if (!named(manifest, p.tagName, p.getAttribute('android:name'))) {
            manifest.insertBefore(appDoc.importNode(p, true), application)
        }
    }
    children(lib).findAll { it.tagName == 'application' }.each { libApp ->
        children(libApp).each { c ->
            def existing = named(application, c.tagName, c.getAttribute('android:name'))
            if (existing == null) {
                application.appendChild(appDoc.importNode(c, true))
            } else {
                // One InitializationProvider takes the meta-data of every library.
                children(c).findAll { it.tagName == 'meta-data' }.each { m ->
                    if (!named(existing, 'meta-data', m.getAttribute('android:name'))) {
                        existing.appendChild(appDoc.importNode(m, true))
                    }
                }
            }
        }
    }
}
def stripTools
stripTools = { el ->
    (0..<el.attributes.length).collect { el.attributes.item(it).nodeName }.findAll { it.startsWith('tools:') }
            .each { el.removeAttribute(it) }
    children(el).each { stripTools(it) }
}
stripTools(manifest)
if (manifest.getElementsByTagName('uses-sdk').length == 0) {
    def sdk = appDoc.createElement('uses-sdk')
    sdk.setAttribute('android:minSdkVersion', props['android.minSdk'])
    sdk.setAttribute('android:targetSdkVersion', props['android.targetSdk'])
    manifest.insertBefore(sdk, manifest.firstChild)
}
def mergedManifest = new File(work, 'AndroidManifest.xml')
def transformer = TransformerFactory.newInstance().newTransformer()
transformer.setOutputProperty(OutputKeys.INDENT, 'yes')
transformer.transform(new DOMSource(appDoc), new StreamResult(mergedManifest))

def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs/cast/java').path)
project.addTestCompileSourceRoot(new File(project.basedir, 'stubs/api/java').path)
def assets = new File(work, 'assets')
assets.mkdirs()
def apk = new File(work, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path, '-I', props['android.framework'],
           '--min-sdk-version', props['android.minSdk'], '--target-sdk-version', props['android.targetSdk'],
           '-m', '-J', rDir.path, '--output-text-symbols', work.path, '-F', apk.path,
           '-S', new File(project.basedir, 'src/main/res').path]
aars.each { aar -> def res = new File(aar.dir, 'res'); if (res.isDirectory()) cmd += ['-S', res.path] }
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")

// Library R classes: the libraries' own symbols with the final ids, as non-final fields.
def symbols = { File f ->
    def map = [:]
    f.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (m.find()) map["${m.group(2)} ${m.group(3)}".toString()] = [m.group(1), m.group(4)]
    }
    map
}
def finalSymbols = symbols(new File(work, 'R.txt'))
def byPackage = [:]
aars.each { aar ->
    def rTxt = new File(aar.dir, 'R.txt')
    def man = new File(aar.dir, 'AndroidManifest.xml')
    if (!rTxt.exists() || rTxt.length() == 0 || !man.exists()) return
    def libPkg = (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (libPkg == null || libPkg == pkg) return
    byPackage.computeIfAbsent(libPkg) { [:] }.putAll(symbols(rTxt))
}
byPackage.each { libPkg, syms ->
    def types = new TreeMap<String, List<String>>()
    syms.each { key, value ->
        def (type, name) = key.split(' ')
        def (jt, v) = finalSymbols[key] ?: value
        types.computeIfAbsent(type) { [] } << "        public static ${jt} ${name} = ${v};".toString()
    }
    def out = new File(rDir, libPkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = "package ${libPkg};\n\npublic final class R {\n" + types.collect { type, fields ->
        "    public static final class ${type} {\n${fields.join('\n')}\n    }\n"
    }.join('') + "}\n"
}

// Where Robolectric finds the merged manifest and the resource apk.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = [
        "android_merged_manifest=${mergedManifest.absolutePath}",
        "android_merged_resources=${new File(project.basedir, 'src/main/res').absolutePath}",
        "android_merged_assets=${assets.absolutePath}",
        "android_resource_apk=${apk.absolutePath}",
        "android_custom_package=${pkg}",
].join('\n') + '\n'
